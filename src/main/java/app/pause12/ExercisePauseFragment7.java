/*
 * Shows a rest countdown between two exercises of a 28-day plan, filling its screen with data for
 * the exercise that comes next. onCreateView picks the first enabled day from the "EstPlan4"
 * preferences and copies that day's texts, media links and rest seconds into fields. It then
 * starts a TickCountdownTimer that ticks every 100 ms. Every button handler and onPause stop the
 * countdown only by setting the shared paused or exiting flag, and the continue button builds a
 * fresh timer from remainingMillis. An unpaused finish or the right button opens
 * ExerciseFragment8, and the left button opens ExerciseFragment7.
 */
package app.pause12;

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

import app.exercise31.ExerciseFragment7;
import app.exercise31.ExerciseFragment8;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Holds one rest screen's state: the copied day data, the flags that the timer callbacks read on
 * each tick, and the countdown position that the continue button resumes from.
 */
public class ExercisePauseFragment7 extends Fragment {

    /**
     * Spoken by the left button just before it navigates back to ExerciseFragment7.
     */
    String previousText;
    String title, description, gifUrl, videoUrl;
    /**
     * Static, so the value is shared by every instance; when no day flag is true the chain below
     * leaves it unchanged from an earlier instance, and if it was never set, parseInt later
     * receives null and throws NumberFormatException.
     */
    public static String duration;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;
    private TextView timerText;
    private GifImageView gifView;
    private ProgressBar progressBar;
    /**
     * Set by the info, pause, left and right buttons and by onPause, and cleared only by the
     * continue button; any running timer cancels itself on its next tick while this is true.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the left and right buttons so that neither tick nor finish callbacks act after the
     * fragment has been replaced; the continue button clears it again.
     */
    private  boolean exiting = false;
    /**
     * Updated on each unpaused tick and used as the start value of the timer that the continue
     * button creates; it stays 0 until the first tick, so continuing before that builds a timer
     * with no time left, which finishes at once.
     */
    private long remainingMillis = 0;
    /**
     * Rest length in whole seconds, parsed from duration; it is also the divisor in the progress
     * formula, so a value of 0 makes the progress step throw ArithmeticException.
     */
    private  int tiempoDeTemporizador;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //RUTINAS************************************************************************************
        SharedPreferences activadosPlanes = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);
        // Day 1 defaults to true and every other day to false, so with no saved flags the chain
        // below selects Dia01.
        boolean[] dia01 = {activadosPlanes.getBoolean("dia01", true)};
        boolean[] dia02 = {activadosPlanes.getBoolean("dia02", false)};
        boolean[] dia03 = {activadosPlanes.getBoolean("dia03", false)};
        boolean[] dia04 = {activadosPlanes.getBoolean("dia04", false)};
        boolean[] dia05 = {activadosPlanes.getBoolean("dia05", false)};
        boolean[] dia06 = {activadosPlanes.getBoolean("dia06", false)};
        boolean[] dia07 = {activadosPlanes.getBoolean("dia07", false)};
        boolean[] dia08 = {activadosPlanes.getBoolean("dia08", false)};
        boolean[] dia09 = {activadosPlanes.getBoolean("dia09", false)};
        boolean[] dia010 = {activadosPlanes.getBoolean("dia10", false)};
        boolean[] dia011 = {activadosPlanes.getBoolean("dia11", false)};
        boolean[] dia012 = {activadosPlanes.getBoolean("dia12", false)};
        boolean[] dia013 = {activadosPlanes.getBoolean("dia13", false)};
        boolean[] dia014 = {activadosPlanes.getBoolean("dia14", false)};
        boolean[] dia015 = {activadosPlanes.getBoolean("dia15", false)};
        boolean[] dia016 = {activadosPlanes.getBoolean("dia16", false)};
        boolean[] dia017 = {activadosPlanes.getBoolean("dia17", false)};
        boolean[] dia018 = {activadosPlanes.getBoolean("dia18", false)};
        boolean[] dia019 = {activadosPlanes.getBoolean("dia19", false)};
        boolean[] dia020 = {activadosPlanes.getBoolean("dia20", false)};
        boolean[] dia021 = {activadosPlanes.getBoolean("dia21", false)};
        boolean[] dia022 = {activadosPlanes.getBoolean("dia22", false)};
        boolean[] dia023 = {activadosPlanes.getBoolean("dia23", false)};
        boolean[] dia024 = {activadosPlanes.getBoolean("dia24", false)};
        boolean[] dia025 = {activadosPlanes.getBoolean("dia25", false)};
        boolean[] dia026 = {activadosPlanes.getBoolean("dia26", false)};
        boolean[] dia027 = {activadosPlanes.getBoolean("dia27", false)};
        boolean[] dia028 = {activadosPlanes.getBoolean("dia28", false)};



        // The else-if chain takes the first true flag in day order, so when several are set the
        // lowest day wins; for example, with dia03 and dia05 both true, the Dia03 fields are used
        // and Dia05 is ignored.
        if (dia01[0]) {
            previousText = Dia01.exercise4Title;
            title = Dia01.exercise5Title;
            description = Dia01.exercise5Desc;
            gifUrl = Dia01.exercise5Gif;
            videoUrl = Dia01.exercise5Video;
            // Every branch assigns the same six fields; the texts and links feed the screen and
            // the detail intent, and duration sets the countdown length at the parse below.
            duration = Dia01.restSeconds;
        }

            else  if (dia02[0]) {
                previousText = Dia02.exercise04Title;
                title = Dia02.exercise05Title;
                description = Dia02.exercise05Desc;
                gifUrl = Dia02.exercise05Gif;
                videoUrl = Dia02.exercise05Video;
                duration = Dia02.restSeconds;
            }
             else  if (dia03[0]) {
                previousText = Dia03.title04;
                title = Dia03.title05;
                description = Dia03.desc05;
                gifUrl = Dia03.gif05;
                videoUrl = Dia03.video05;
                duration = Dia03.restSeconds;

            }
            else if (dia04[0]) {
                previousText = Dia04.exerciseTitle04;
                title = Dia04.exerciseTitle05;
                description = Dia04.exerciseDesc05;
                gifUrl = Dia04.exerciseGif05;
                videoUrl = Dia04.exerciseVideo05;
                duration = Dia04.restSeconds;
            }
            else  if (dia05[0]) {
                previousText = Dia05.title4;
                title = Dia05.title5;
                description = Dia05.desc5;
                gifUrl = Dia05.gif5;
                videoUrl = Dia05.video5;
                duration = Dia05.secsRest;
            }
            else  if (dia06[0]) {
                previousText = Dia06.titleEx4;
                title = Dia06.titleEx5;
                description = Dia06.descEx5;
                gifUrl = Dia06.gifEx5;
                videoUrl = Dia06.videoEx5;
                duration = Dia06.restSeconds;
            }
            else  if (dia07[0]) {
                previousText = Dia07.title04;
                title = Dia07.title05;
                description = Dia07.desc05;
                gifUrl = Dia07.gif05;
                videoUrl = Dia07.video05;
                duration = Dia07.restSeconds;
            }
            else  if (dia08[0]) {
                previousText = Dia08.title04;
                title = Dia08.title05;
                description = Dia08.desc05;
                gifUrl = Dia08.gif05;
                videoUrl = Dia08.video05;
                duration = Dia08.timeRest;
            }
            else  if (dia09[0]) {
                previousText = Dia09.title04;
                title = Dia09.title05;
                description = Dia09.desc05;
                gifUrl = Dia09.gif05;
                videoUrl = Dia09.video05;
                duration = Dia09.restSeconds;
            }
            else  if (dia010[0]) {
                previousText = Dia10.exercise04Title;
                title = Dia10.exercise05Title;
                description = Dia10.exercise05Desc;
                gifUrl = Dia10.exercise05Gif;
                videoUrl = Dia10.exercise05Video;
                duration = Dia10.restSeconds;
            }

                else  if (dia011[0]) {
                    previousText = Dia11.title4;
                    title = Dia11.title5;
                    description = Dia11.desc5;
                    gifUrl = Dia11.gif5Url;
                    videoUrl = Dia11.video5Url;
                    duration = Dia11.secs15;
                }

                else  if (dia012[0]) {
                    previousText = Dia12.ex4Title;
                    title = Dia12.ex5Title;
                    description = Dia12.ex5Desc;
                    gifUrl = Dia12.ex5Gif;
                    videoUrl = Dia12.ex5Video;
                    duration = Dia12.restSeconds;
                }

                else  if (dia013[0]) {
                    previousText = Dia13.title04;
                    title = Dia13.title05;
                    description = Dia13.desc05;
                    gifUrl = Dia13.gif05;
                    videoUrl = Dia13.video05;
                    duration = Dia13.restSeconds;
                }

                else  if (dia014[0]) {
                    previousText = Dia14.exerciseTitle4;
                    title = Dia14.exerciseTitle5;
                    description = Dia14.exerciseDesc5;
                    gifUrl = Dia14.exerciseGif5;
                    videoUrl = Dia14.exerciseVideo5;
                    duration = Dia14.restSeconds;
                }

                else  if (dia015[0]) {
                    previousText = Dia15.exerciseTitle4;
                    title = Dia15.exerciseTitle5;
                    description = Dia15.exerciseDesc5;
                    gifUrl = Dia15.exerciseGif5;
                    videoUrl = Dia15.exerciseVideo5;
                    duration = Dia15.restSeconds;
                }

                else  if (dia016[0]) {
                    previousText = Dia16.exerciseTitle4;
                    title = Dia16.exerciseTitle5;
                    description = Dia16.exerciseDesc5;
                    gifUrl = Dia16.exerciseGif5;
                    videoUrl = Dia16.exerciseVideo5;
                    duration = Dia16.restTimeSecs;
                }

                else  if (dia017[0]) {
                    previousText = Dia17.exerciseTitle04;
                    title = Dia17.exerciseTitle05;
                    description = Dia17.exerciseDesc05;
                    gifUrl = Dia17.gifUrl05;
                    videoUrl = Dia17.videoUrl05;
                    duration = Dia17.restSeconds;
                }

                else  if (dia018[0]) {
                    previousText = Dia18.exerciseTitle4;
                    title = Dia18.exerciseTitle5;
                    description = Dia18.exerciseDesc5;
                    gifUrl = Dia18.exerciseGif5;
                    videoUrl = Dia18.exerciseVideo5;
                    duration = Dia18.restSeconds;
                }

                else  if (dia019[0]) {
                    previousText = Dia19.title04;
                    title = Dia19.title05;
                    description = Dia19.desc05;
                    gifUrl = Dia19.gif05;
                    videoUrl = Dia19.video05;
                    duration = Dia19.restSeconds;
                }

                else  if (dia020[0]) {
                    previousText = Dia20.exerciseTitle4;
                    title = Dia20.exerciseTitle5;
                    description = Dia20.exerciseDesc5;
                    gifUrl = Dia20.exerciseGif5;
                    videoUrl = Dia20.exerciseVideo5;
                    duration = Dia20.restSecs;
                }

                else  if (dia021[0]) {
                    previousText = Dia21.exercise04Title;
                    title = Dia21.exercise05Title;
                    description = Dia21.exercise05Desc;
                    gifUrl = Dia21.exercise05Gif;
                    videoUrl = Dia21.exercise05Video;
                    duration = Dia21.restSeconds;
                }

                else  if (dia022[0]) {
                    previousText = Dia22.exerciseTitle04;
                    title = Dia22.exerciseTitle05;
                    description = Dia22.exerciseDesc05;
                    gifUrl = Dia22.exerciseGifUrl05;
                    videoUrl = Dia22.exerciseVideoId05;
                    duration = Dia22.restSeconds;
                }

                else  if (dia023[0]) {
                    previousText = Dia23.exerciseTitle4;
                    title = Dia23.exerciseTitle5;
                    description = Dia23.exerciseDesc5;
                    gifUrl = Dia23.exerciseGif5;
                    videoUrl = Dia23.exerciseVideo5;
                    duration = Dia23.restSeconds;
                }

                else  if (dia024[0]) {
                    previousText = Dia24.exerciseTitle04;
                    title = Dia24.exerciseTitle05;
                    description = Dia24.exerciseDesc05;
                    gifUrl = Dia24.exerciseGif05;
                    videoUrl = Dia24.exerciseVideo05;
                    duration = Dia24.restSeconds;
                }

                else  if (dia025[0]) {
                    previousText = Dia25.exerciseTitle4;
                    title = Dia25.exerciseTitle5;
                    description = Dia25.exerciseDesc5;
                    gifUrl = Dia25.exerciseGif5;
                    videoUrl = Dia25.exerciseVideo5;
                    duration = Dia25.restSeconds;
                }

                else  if (dia026[0]) {
                    previousText = Dia26.exerciseTitle4;
                    title = Dia26.exerciseTitle5;
                    description = Dia26.exerciseDesc5;
                    gifUrl = Dia26.exerciseGif5;
                    videoUrl = Dia26.exerciseVideo5;
                    duration = Dia26.restSeconds;
                }

                else  if (dia027[0]) {
                    previousText = Dia27.titleEx04;
                    title = Dia27.titleEx05;
                    description = Dia27.descEx05;
                    gifUrl = Dia27.gifEx05;
                    videoUrl = Dia27.videoEx05;
                    duration = Dia27.restSeconds;
                }

                else  if (dia028[0]) {
                    previousText = Dia28.ejer4;
                    title = Dia28.ejer5;
                    description = Dia28.desc5;
                    gifUrl = Dia28.gif5;
                    videoUrl = Dia28.video5;
                    duration = Dia28.restSeconds;
                }


        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        // Shows the title of the exercise that follows this rest, which is also what the right
        // button and the timer finish speak.
        titulo.setText(title);

        gifView = (GifImageView) root.findViewById(R.id.gifImageView);
            // Glide ties the load to this fragment's lifecycle, so the request is cleared when the
            // fragment is destroyed.
            Glide.with(this).load(gifUrl).into(gifView);

        ImageView arma1 = (ImageView) root.findViewById(R.id.ejer5);
        arma1.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints every non-transparent pixel of the icon with the dark red color while
        // keeping its alpha.
        arma1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so the height is 100 px whatever the screen density; the
        // change applies at the next layout pass.
        arma1.getLayoutParams().height = 100;

        // These final locals fix the values as they stand now for the listener below, which puts
        // them into the detail intent.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;
        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen pauses the rest: the timer cancels on its next tick
                // and resumes only through the continue button.
                gifView.stopAnimation();
                paused = true;

                // The detail activity receives the exercise under the keys "titulo", "desc", "gif"
                // and "video".
                Intent act2 = new Intent(getContext(), DetailActCls.class);
                act2.putExtra("titulo", finalTitle);
                act2.putExtra("desc", finalDescription);
                act2.putExtra("gif", finalGifUrl);
                act2.putExtra("video", finalVideoUrl);
                startActivity(act2);


            }
        });

        TextView textPauza = (TextView) root.findViewById(R.id.textPausa);
        textPauza.setText(R.string.preparate);

        // The default preferences hold the "voz" (spoken prompts) and "pito" (alert sound)
        // switches, both treated as on when absent.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if duration is null or not a plain integer string such as
        // "30".
        tiempoDeTemporizador = Integer.parseInt(duration);


        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so as progress drops it empties toward the
        // opposite end from the default.
        progressBar.setRotation(180);

        timerText = (TextView) root.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        // The helper is initialised here, before any click handler or timer callback can call
        // speak on it.
        speaker.init(getContext());

        // The product is computed in int and then widened to long; for example, 30 seconds gives
        // 30000 ms.
        long millisInFuture = tiempoDeTemporizador * 1000;

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag, so the running timer stops at its next tick and
                // leaves remainingMillis at the last shown value.
                gifView.stopAnimation();       // Detener el GIF
                paused = true;     // Pausar el temporizador

                    if(prefs.getBoolean("voz", true)){
                        String textPause = getResources().getString(R.string.sn_pause);
                        speaker.speak(textPause);
                    }



            }
        });

        ImageView izquierdo = (ImageView) root.findViewById(R.id.left);
        izquierdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replacement so the old timer neither updates the
                // view nor navigates once this fragment is gone.
                paused = true;      // Pausar el temporizador
                exiting = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(previousText);
                }

                // The left button goes back to ExerciseFragment7.
                replaceFragment(new ExerciseFragment7());
            }
        });

        ImageView derecho = (ImageView) root.findViewById(R.id.right);
        derecho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping the rest works like the left button, except that it speaks the next
                // title and opens ExerciseFragment8.
                paused = true;      // Pausar el temporizador
                exiting = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                replaceFragment(new ExerciseFragment8());
            }
        });

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String textContinue = getResources().getString(R.string.sn_weiter);
                    speaker.speak(textContinue);
                }
                // Resuming clears both flags so that the new timer's callbacks take effect.
                gifView.startAnimation();
                paused = false;
                exiting = false;


                // The old timer is cancelled before the field is replaced, so at most one timer
                // created by this fragment keeps ticking after a continue.
                if (timer != null) {
                    timer.cancel();
                }
                // This timer starts from the last remaining time; for example, a pause at 12400 ms
                // resumes with 12 shown and counts down from there.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same self-cancelling rule as the first timer below.
                        if (paused || exiting) {
                            cancel();
                        } else {
                            // Integer division truncates, so 2900 ms shows as 2.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds divided by ten times the total seconds gives
                            // 100 at the start and falls toward 0; with 30 seconds and 15000 ms
                            // left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (tiempoDeTemporizador * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no alert, speaks nothing
                        // and leaves the progress bar as it is before opening ExerciseFragment8.
                        if (paused || exiting) {
                            return;
                        }
                        replaceFragment(new ExerciseFragment8());
                    }
                };
                timer.start();
            }
        });

        // Cancels a timer left in the field by an earlier view of this same fragment instance
        // before a new one is stored.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown runs for the whole rest length from the moment the view is created.
        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing never cancels the timer directly, so every click handler that stops it
                // only sets a flag. The timer cancels itself on its next tick, at most 100 ms
                // later. While a flag is set, no UI or remainingMillis updates happen.
                if (paused || exiting) {
                    cancel();
                } else {
                    // Remaining time is shown in whole seconds, truncated down.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (tiempoDeTemporizador * 10));
                    progressBar.setProgress(progress);
                    // Saving the position here is what lets the continue button resume from it.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {


                // A flag set after the last tick but before the finish still blocks the sound,
                // speech and navigation.
                if (paused || exiting) {
                    return;
                }
                // The alert plays only when the "pito" switch is on, which is the default.
                if(prefs.getBoolean("pito",true)){
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // The last tick can leave the bar slightly above zero because ticks come every 100
                // ms, so it is emptied explicitly.
                progressBar.setProgress(0);
                // The rest ends by moving on to ExerciseFragment8.
                replaceFragment(new ExerciseFragment8());


            }
        };
        timer.start();




        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting paused here means the countdown stays stopped after the user returns; only the
        // continue button restarts it, while onStart restarts just the GIF.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF each time the fragment becomes visible; the timer is left in whatever
        // state the flags hold.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF while the fragment is hidden; onStart starts it again.
        gifView.stopAnimation();

    }


    /**
     * Swaps the fragment inside the R.id.content_main container of the parent fragment manager;
     * commit schedules the change instead of running it at once, and throws IllegalStateException
     * if called after the host has saved its state.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
