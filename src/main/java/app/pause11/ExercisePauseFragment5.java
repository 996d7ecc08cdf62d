/*
 * Runs a rest countdown between two exercises of a day-based plan. onCreateView reads the day
 * flags stored in the "EstPlan3" preferences and copies a title, the title before it, a
 * description, GIF, video and rest length from the first matching Dia class, then fills the layout
 * with them. A TickCountdownTimer ticking every 100 ms updates the timer text and progress bar and
 * records the time left in remainingMillis. The paused and skipped flags, set by the buttons and
 * by onPause, make the next tick cancel the timer and make onFinish do nothing. Continue builds a
 * fresh timer from remainingMillis, while back, next and the end of the countdown swap fragments
 * through replaceFragment.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise27.ExerciseFragment6;
import app.exercise27.ExerciseFragment7;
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
 * Holds all its state in instance fields shared by the anonymous click listeners and timer
 * callbacks, so any handler's flag change is seen by whichever timer is running.
 */
public class ExercisePauseFragment5 extends Fragment {

    /**
     * Receives the remaining whole seconds on every unpaused tick.
     */
    private TextView timerText;
    /**
     * Receives a value from 0 to 100 computed from the time left, so the bar shrinks as the rest
     * runs down.
     */
    private ProgressBar progressBar;
    /**
     * Default shared preferences, read for the "voz" (speech) and "pito" (alert sound) switches,
     * both of which default to true when unset.
     */
    private SharedPreferences prefs;
    /**
     * Rest length parsed from duration, used both to build the first timer and as the divisor when
     * scaling progress.
     */
    private int seconds;
    private GifImageView gifView;
    private SpeechHelper voice = null;
    /**
     * Static, so the value chosen here is shared by every instance and survives between screens
     * until the next assignment overwrites it.
     */
    public static String duration;
    /**
     * Either flag being true makes a running timer cancel itself on its next tick and makes
     * onFinish return without changing screens; only continue clears both.
     */
    private boolean paused = false,skipped = false;
    /**
     * At most one timer is kept here; every place that creates one first cancels the previous
     * instance.
     */
    private TickCountdownTimer timer;
    /**
     * Starts at 0 and changes only inside an unpaused tick, so it holds the last time left seen
     * before a pause.
     */
    private long remainingMillis = 0;

    /**
     * Filled by the day selection below; they stay null if no day flag is true.
     */
    String title, description, previousTitle, gifUrl, videoUrl;

    /**
     * Builds the view, picks the day's data, wires the five buttons and starts the countdown at
     * once, so the rest begins as soon as the view is created.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Each day's flag lives in a private file separate from the default preferences used for
        // sound and voice.
        SharedPreferences planPrefs = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);

        // Only "dia01" defaults to true, so with no saved flags the first day is used; the
        // one-element arrays are read once below and never written.
        final boolean[] dia01 = {planPrefs.getBoolean("dia01", true)};
        final boolean[] dia02 = {planPrefs.getBoolean("dia02", false)};
        final boolean[] dia03 = {planPrefs.getBoolean("dia03", false)};
        final boolean[] dia04 = {planPrefs.getBoolean("dia04", false)};
        final boolean[] dia05 = {planPrefs.getBoolean("dia05", false)};
        final boolean[] dia06 = {planPrefs.getBoolean("dia06", false)};
        final boolean[] dia07 = {planPrefs.getBoolean("dia07", false)};
        final boolean[] dia08 = {planPrefs.getBoolean("dia08", false)};
        final boolean[] dia09 = {planPrefs.getBoolean("dia09", false)};
        final boolean[] dia10 = {planPrefs.getBoolean("dia10", false)};
        final boolean[] dia11 = {planPrefs.getBoolean("dia11", false)};
        final boolean[] dia12 = {planPrefs.getBoolean("dia12", false)};
        final boolean[] dia13 = {planPrefs.getBoolean("dia13", false)};
        final boolean[] dia14 = {planPrefs.getBoolean("dia14", false)};
        final boolean[] dia15 = {planPrefs.getBoolean("dia15", false)};
        final boolean[] dia16 = {planPrefs.getBoolean("dia16", false)};
        final boolean[] dia17 = {planPrefs.getBoolean("dia17", false)};
        final boolean[] dia18 = {planPrefs.getBoolean("dia18", false)};
        final boolean[] dia19 = {planPrefs.getBoolean("dia19", false)};
        final boolean[] dia20 = {planPrefs.getBoolean("dia20", false)};
        final boolean[] dia21 = {planPrefs.getBoolean("dia21", false)};
        final boolean[] dia22 = {planPrefs.getBoolean("dia22", false)};
        final boolean[] dia23 = {planPrefs.getBoolean("dia23", false)};
        final boolean[] dia24 = {planPrefs.getBoolean("dia24", false)};
        final boolean[] dia25 = {planPrefs.getBoolean("dia25", false)};
        final boolean[] dia26 = {planPrefs.getBoolean("dia26", false)};
        final boolean[] dia27 = {planPrefs.getBoolean("dia27", false)};
        final boolean[] dia28 = {planPrefs.getBoolean("dia28", false)};

        // The chain takes the first true flag in order from day 1 to day 28, so if several flags
        // are true the lowest day wins. Each branch copies the same six values, but the field
        // names differ from class to class.
        if (dia01[0]){
            previousTitle = Dia01.exerciseTitle4;
            title = Dia01.exerciseTitle5;
            description = Dia01.exerciseDesc5;
            gifUrl = Dia01.exerciseGif5;
            videoUrl = Dia01.exerciseVideo5;
            duration = Dia01.restSeconds;
        }
        else if (dia02[0]){
            previousTitle = Dia02.title04;
            title = Dia02.title05;
            description = Dia02.desc05;
            gifUrl = Dia02.gif05;
            videoUrl = Dia02.video05;
            duration = Dia02.secsRest;
        }
        else if (dia03[0]){
            previousTitle = Dia03.exerciseTitle4;
            title = Dia03.exerciseTitle5;
            description = Dia03.exerciseDesc5;
            gifUrl = Dia03.exerciseGif5;
            videoUrl = Dia03.exerciseVideo5;
            duration = Dia03.restSeconds;
        }
        else if (dia04[0]){
            previousTitle = Dia04.exercise4Title;
            title = Dia04.exercise5Title;
            description = Dia04.exercise5Desc;
            gifUrl = Dia04.exercise5Gif;
            videoUrl = Dia04.exercise5Video;
            duration = Dia04.restSeconds;
        }
        else if (dia05[0]){
            previousTitle = Dia05.title04;
            title = Dia05.title05;
            description = Dia05.desc05Text;
            gifUrl = Dia05.gif05Url;
            videoUrl = Dia05.video05Url;
            duration = Dia05.restSeconds;
        }
        else if (dia06[0]){
            previousTitle = Dia06.exerciseTitle04;
            title = Dia06.exerciseTitle05;
            description = Dia06.exerciseDesc05;
            gifUrl = Dia06.exerciseGifUrl05;
            videoUrl = Dia06.exerciseVideoUrl05;
            duration = Dia06.restSeconds;
        }
        else if (dia07[0]){
            previousTitle = Dia07.exerciseTitle4;
            title = Dia07.exerciseTitle5;
            description = Dia07.exerciseDesc5;
            gifUrl = Dia07.exerciseGif5;
            videoUrl = Dia07.exerciseVideo5;
            duration = Dia07.restSecs;
        }
        else if (dia08[0]){
            previousTitle = Dia08.title4;
            title = Dia08.title5;
            description = Dia08.description5;
            gifUrl = Dia08.gifName5;
            videoUrl = Dia08.videoName5;
            duration = Dia08.restTimeRest;
        }
        else if (dia09[0]){
            previousTitle = Dia09.exercise04Title;
            title = Dia09.exercise05Title;
            description = Dia09.exercise05Desc;
            gifUrl = Dia09.exercise05Gif;
            videoUrl = Dia09.exercise05Video;
            duration = Dia09.restSeconds;
        }
        else if (dia10[0]){
            previousTitle = Dia10.title4;
            title = Dia10.title5;
            description = Dia10.desc5;
            gifUrl = Dia10.gif5;
            videoUrl = Dia10.video5;
            duration = Dia10.restSeconds;
        }
        else if (dia11[0]){
            previousTitle = Dia11.title04;
            title = Dia11.title05;
            description = Dia11.desc05;
            gifUrl = Dia11.gifPath05;
            videoUrl = Dia11.video05;
            duration = Dia11.restSeconds;
        }
        else if (dia12[0]){
            previousTitle = Dia12.exerciseTitle4;
            title = Dia12.exerciseTitle5;
            description = Dia12.exerciseDesc5;
            gifUrl = Dia12.exerciseGif5;
            videoUrl = Dia12.exerciseVideo5;
            duration = Dia12.restSeconds;
        }
        else if (dia13[0]){
            previousTitle = Dia13.ex04Title;
            title = Dia13.ex05Title;
            description = Dia13.ex05Desc;
            gifUrl = Dia13.ex05Gif;
            videoUrl = Dia13.ex05Video;
            duration = Dia13.restSeconds;
        }
        else if (dia14[0]){
            previousTitle = Dia14.ex4Title;
            title = Dia14.ex5Title;
            description = Dia14.ex5Desc;
            gifUrl = Dia14.ex5Gif;
            videoUrl = Dia14.ex5Video;
            duration = Dia14.restSeconds;
        }
        else if (dia15[0]){
            previousTitle = Dia15.title4;
            title = Dia15.title5;
            description = Dia15.desc5;
            gifUrl = Dia15.gif5;
            videoUrl = Dia15.video5;
            duration = Dia15.restSeconds;
        }
        else if (dia16[0]){
            previousTitle = Dia16.title4;
            title = Dia16.title5;
            description = Dia16.desc5;
            gifUrl = Dia16.gif5;
            videoUrl = Dia16.video5;
            duration = Dia16.restSeconds;
        }
        else if (dia17[0]){
            previousTitle = Dia17.exercise04Title;
            title = Dia17.exercise05Title;
            description = Dia17.exercise05Desc;
            gifUrl = Dia17.exercise05Gif;
            videoUrl = Dia17.exercise05Video;
            duration = Dia17.restSeconds;
        }
        else if (dia18[0]){
            previousTitle = Dia18.exercise4Title;
            title = Dia18.exercise5Title;
            description = Dia18.exercise5Desc;
            gifUrl = Dia18.exercise5Gif;
            videoUrl = Dia18.exercise5Video;
            duration = Dia18.restSeconds;
        }
        else if (dia19[0]){
            previousTitle = Dia19.title4;
            title = Dia19.title5;
            description = Dia19.desc5;
            gifUrl = Dia19.gifUrl5;
            videoUrl = Dia19.videoKey5;
            duration = Dia19.restSecs;
        }
        else if (dia20[0]){
            previousTitle = Dia20.exerciseTitle4;
            title = Dia20.exerciseTitle5;
            description = Dia20.exerciseDesc5;
            gifUrl = Dia20.exerciseGif5;
            videoUrl = Dia20.exerciseVideo5;
            duration = Dia20.restSeconds;
        }
        else if (dia21[0]){
            previousTitle = Dia21.exerciseTitle04;
            title = Dia21.exerciseTitle05;
            description = Dia21.exerciseDesc05;
            gifUrl = Dia21.exerciseGif05;
            videoUrl = Dia21.exerciseVideo05;
            duration = Dia21.restDurationSecs;
        }
        else if (dia22[0]){
            previousTitle = Dia22.exercise4Title;
            title = Dia22.exercise5Title;
            description = Dia22.exercise5Desc;
            gifUrl = Dia22.exercise5Gif;
            videoUrl = Dia22.exercise5Video;
            duration = Dia22.restSeconds;
        }
        else if (dia23[0]){
            previousTitle = Dia23.exercise4Title;
            title = Dia23.exercise5Title;
            description = Dia23.exercise5Description;
            gifUrl = Dia23.exercise5Gif;
            videoUrl = Dia23.exercise5Video;
            duration = Dia23.restSeconds;
        }
        else if (dia24[0]){
            previousTitle = Dia24.ex4Title4;
            title = Dia24.ex5Title5;
            description = Dia24.ex5Desc5;
            gifUrl = Dia24.ex5Gif5;
            videoUrl = Dia24.ex5Video5;
            duration = Dia24.restSeconds1;
        }
        else if (dia25[0]){
            previousTitle = Dia25.exerciseTitle04;
            title = Dia25.exerciseTitle05;
            description = Dia25.exerciseDesc05;
            gifUrl = Dia25.exerciseGif05;
            videoUrl = Dia25.exerciseVideo05;
            duration = Dia25.restSeconds;
        }
        else if (dia26[0]){
            previousTitle = Dia26.exercise4Title;
            title = Dia26.exercise5Title;
            description = Dia26.exercise5Desc;
            gifUrl = Dia26.exercise5Gif;
            videoUrl = Dia26.exercise5Video;
            duration = Dia26.restSeconds;
        }
        else if (dia27[0]){
            previousTitle = Dia27.exerciseTitle4;
            title = Dia27.exerciseTitle5;
            description = Dia27.exerciseDesc5;
            gifUrl = Dia27.gifUrl5;
            videoUrl = Dia27.videoUrl5;
            duration = Dia27.restSeconds;
        }
        else if (dia28[0]){
            previousTitle = Dia28.exerciseTitle4;
            title = Dia28.exerciseTitle5;
            description = Dia28.exerciseDesc5;
            gifUrl = Dia28.exerciseGifUrl5;
            videoUrl = Dia28.exerciseVideoUrl5;
            duration = Dia28.restSeconds;
        }

        // The title shown here is the same one spoken by next and by the end of the countdown.
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF URL asynchronously into the GifImageView; the animation itself is
        // started and stopped through gifView in the handlers and lifecycle methods.
        Glide.with(this).load(gifUrl).into(gifView);

        // The exercise icon is tinted with the dark red colour via SRC_IN, so only its opaque
        // pixels take the colour.
        ImageView ejercicio = view.findViewById(R.id.ejer5);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout parameter heights are in pixels, so this is 100 px regardless of screen density;
        // the change is picked up when the view is first laid out.
        ejercicio.getLayoutParams().height = 100;

        // Obtener referencia al elemento de interfaz de usuario
        LinearLayout info = view.findViewById(R.id.info);
        // Final locals capture the values as they are now, so the info listener sends these even
        // if the fields are later reassigned.
        final String titleCopy = title;
        final String descCopy = description;
        final String gifCopy = gifUrl;
        final String videoCopy = videoUrl;

        // Opening the detail screen sets paused, so the countdown stops at its next tick and only
        // resumes when continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GIF is stopped here, but onStart starts it again on return while paused
                // stays true, so the animation runs with the timer halted.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar los extras
                intent.putExtra("titulo", titleCopy);
                intent.putExtra("desc", descCopy);
                intent.putExtra("gif", gifCopy);
                intent.putExtra("video", videoCopy);
                startActivity(intent);
            }
        });

        // The label above the countdown is set from a string resource, replacing whatever text the
        // layout defines.
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Immediately after this, the static duration is parsed into seconds; a null value, left
        // when no day flag was true and no earlier screen set it, makes Integer.parseInt throw
        // NumberFormatException.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener duración actual de la pausa desde la variable estática
        seconds = Integer.parseInt(duration);

        progressBar = view.findViewById(R.id.progressBar);
        // Inverting the bar's drawing lets it empty from the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180); // Invierte la dirección de la barra de progreso

        timerText = view.findViewById(R.id.timer);

        // The speech helper is initialised once per view and shared by all the spoken prompts
        // below.
        voice = new SpeechHelper();
        voice.init(getContext());

        // The multiplication is done in int before widening to long, so it is exact only while
        // seconds stays below 2,147,484; for example, 30 gives 30000.
        long millis = seconds * 1000;

        // Pausing only sets the flag; the running timer notices it on its next tick, at most 100
        // ms later, and cancels itself, leaving remainingMillis at that tick's value.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voice.speak(text);
                }
            }
        });

        // Setting skipped as well as paused keeps the old timer's onFinish from also replacing the
        // fragment after this switch to ExerciseFragment6.
        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = previousTitle;
                    voice.speak(text);
                }
                replaceFragment(new ExerciseFragment6());
            }
        });

        // Leads to ExerciseFragment7, the same target the countdown uses when it ends, but without
        // the alert sound.
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    voice.speak(text);
                }
                replaceFragment(new ExerciseFragment7());
            }
        });

        // Resumes from remainingMillis; if continue is pressed before any tick has stored a value,
        // the new timer starts with 0 ms left.
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voice.speak(text);
                }

                gifView.startAnimation();
                // Reanudar temporizador
                paused = false;
                skipped = false;

                // The rest resumes from the time saved by the last unpaused tick; the full length
                // is not restored.
                long millisInFuture = remainingMillis; // Tiempo restante guardado
                long countDownInterval = 100;

                // Each resume starts a fresh timer, and the earlier one is cancelled first.
                // Pressing continue twice without pausing still leaves only one timer
                // running.
                if (timer != null) {
                    timer.cancel();
                }
                // Unlike the first timer, this one's onFinish plays no alert, speaks nothing and
                // leaves the progress bar as it is before switching to ExerciseFragment7.
                timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Comprobar si se ha pausado la cuenta regresiva
                        if (!paused && !skipped) {
                            // Actualizar el temporizador
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the time left to 0 to 100: with seconds = 30 the divisor is
                            // 300, so 15000 ms left gives 50 and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The tick that sees a flag stops the timer without updating the UI,
                            // so the display and remainingMillis keep the previous tick's values.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Checked again because the flags can change between the last tick and the
                        // end of the timer.
                        if (paused || skipped) {
                            return;
                        }
                        // Continuar con el siguiente ejercicio
                        replaceFragment(new ExerciseFragment7());
                    }
                };
                // Started only after the flags are cleared, so the first tick is not cancelled.
                timer.start();
            }
        });

        // In this method timer is normally null; the check matters when the view is rebuilt on the
        // same fragment instance that still holds an earlier timer.
        if (timer != null) {
            timer.cancel();
        }
        // The initial countdown runs the full rest length with a 100 ms tick, the same interval
        // the resumed timer uses.
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Comprobar si se ha pausado la cuenta regresiva
                if (!paused && !skipped) {
                    // Actualizar el temporizador
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scaling as the resumed timer: the time left divided by one-hundredth of
                    // the full length in milliseconds.
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    // Cancelling here also stops onFinish from being reached by this timer once a
                    // pause or skip is seen.
                    cancel();
                }
            }
            @Override
            public void onFinish() {

                // If the rest was paused or skipped, the sound, speech and screen change are all
                // skipped.
                if (paused || skipped) {
                    return;
                }
                // The alert defaults to on when the "pito" preference has never been set.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                // Announces the title shown on this screen as the rest ends, then the bar is
                // emptied and ExerciseFragment7 takes over.
                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    voice.speak(text);
                }
                // Vaciar la barra de progreso
                progressBar.setProgress(0);
                // Continuar con el siguiente ejercicio
                replaceFragment(new ExerciseFragment7());
            }
        };
        // Starts counting as soon as the view is created, before it is attached.
        timer.start();

        return view;
    }

    /**
     * Leaving the screen sets paused, so the countdown halts at its next tick; coming back does
     * not clear the flag, so continue is needed to resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Restarts the GIF each time the fragment becomes visible, regardless of the paused flag.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * Stops the GIF while the fragment is not visible; the timer is handled through the paused
     * flag set in onPause.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Shared by the back, next and timer-finish paths to move to another exercise screen.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        // Replaces whatever fragment fills content_main; the transaction is not added to the back
        // stack, so system back does not return to this rest screen.
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the change asynchronously, so the swap happens after the calling
        // handler returns.
        fragmentTransaction.commit();
    }
}
