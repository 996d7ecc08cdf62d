/*
 * Shows a timed rest screen between two exercises of a multi-day plan and moves on when the rest
 * ends. It reads per-day flags from the "EstPlan2" preferences and, from the first day whose flag
 * is true, takes an outgoing name plus the next exercise's title, description, GIF, video and rest
 * length. A TickCountdownTimer then counts the rest down in 100 ms ticks, updating a text counter
 * and a progress bar, and replaces this fragment with ExerciseFragment6 when it finishes. The
 * pause, back, forward and info controls and onPause share the paused and skipped flags, which
 * make the next tick cancel any running timer. The continue control starts a fresh timer from the
 * remaining time saved by the last tick.
 */
package app.pause8;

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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise21.ExerciseFragment5;
import app.exercise21.ExerciseFragment6;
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

/**
 * Holds its state in instance fields that the click listeners and both anonymous timers read and
 * write, so all of them see the same paused, skipped and remaining-time values.
 */
public class PauseFragment extends Fragment {
    /**
     * Spoken when the back arrow is pressed; it comes from the day's entry 14, or entry 22 for day
     * 24, while the other exercise fields come from the entry after it.
     */
    String introSpeech;
    /**
     * Shown as the screen title, spoken on the forward arrow and when the first timer finishes,
     * and sent to the detail screen.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Static, so one value is shared by every instance and stays set after this fragment is gone;
     * it holds the rest length as a string of whole seconds, which Integer.parseInt later turns
     * into seconds.
     */
    public static String duration;

    private GifImageView gifView;
    private SpeechHelper speaker = null;
    /**
     * Set by the pause control, the info panel, the arrows and onPause; a tick that sees it true
     * cancels its timer, and onFinish returns early.
     */
    private boolean paused = false;
    /**
     * The timer currently counting; each press of continue replaces it with a new one after
     * cancelling the old one.
     */
    private TickCountdownTimer countdown;
    /**
     * Set with paused by the arrows so that a timer still running after navigation neither updates
     * views nor replaces the fragment again.
     */
    private boolean skipped = false;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Total rest in seconds, kept because every tick divides by it to scale the progress bar.
     */
    private int seconds;
    /**
     * Written on every active tick and read by continue as the length of the resumed timer; it
     * stays 0 until the first tick runs.
     */
    private long remainingMillis = 0;
    /**
     * Default shared preferences; the "voz" key turns speech on or off and "pito" the end alert,
     * and both default to true when unset.
     */
    private SharedPreferences preferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View vistaClaseEjercicio = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The "EstPlan2" file stores one boolean per plan day under keys dia01 to dia28.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        // Only day one defaults to true, so with no stored flags the day-one data is chosen.
        final boolean[] dia01 = {sharedPreferences.getBoolean("dia01", true)};
        final boolean[] dia02 = {sharedPreferences.getBoolean("dia02", false)};
        final boolean[] dia03 = {sharedPreferences.getBoolean("dia03", false)};
        final boolean[] dia04 = {sharedPreferences.getBoolean("dia04", false)};
        final boolean[] dia05 = {sharedPreferences.getBoolean("dia05", false)};
        final boolean[] dia06 = {sharedPreferences.getBoolean("dia06", false)};
        final boolean[] dia07 = {sharedPreferences.getBoolean("dia07", false)};
        final boolean[] dia08 = {sharedPreferences.getBoolean("dia08", false)};
        final boolean[] dia09 = {sharedPreferences.getBoolean("dia09", false)};
        final boolean[] dia10 = {sharedPreferences.getBoolean("dia10", false)};
        final boolean[] dia11 = {sharedPreferences.getBoolean("dia11", false)};
        final boolean[] dia12 = {sharedPreferences.getBoolean("dia12", false)};
        final boolean[] dia13 = {sharedPreferences.getBoolean("dia13", false)};
        final boolean[] dia14 = {sharedPreferences.getBoolean("dia14", false)};
        final boolean[] dia15 = {sharedPreferences.getBoolean("dia15", false)};
        final boolean[] dia16 = {sharedPreferences.getBoolean("dia16", false)};
        final boolean[] dia17 = {sharedPreferences.getBoolean("dia17", false)};
        final boolean[] dia18 = {sharedPreferences.getBoolean("dia18", false)};
        final boolean[] dia19 = {sharedPreferences.getBoolean("dia19", false)};
        final boolean[] dia20 = {sharedPreferences.getBoolean("dia20", false)};
        final boolean[] dia21 = {sharedPreferences.getBoolean("dia21", false)};
        final boolean[] dia22 = {sharedPreferences.getBoolean("dia22", false)};
        final boolean[] dia23 = {sharedPreferences.getBoolean("dia23", false)};
        final boolean[] dia24 = {sharedPreferences.getBoolean("dia24", false)};
        final boolean[] dia25 = {sharedPreferences.getBoolean("dia25", false)};
        final boolean[] dia26 = {sharedPreferences.getBoolean("dia26", false)};
        final boolean[] dia27 = {sharedPreferences.getBoolean("dia27", false)};
        final boolean[] dia28 = {sharedPreferences.getBoolean("dia28", false)};

        //region ESTADO PLANES
        if (dia01[0]){
            // The chain stops at the first true flag in day order; with dia01 false and both dia02
            // and dia03 true, Dia02 is used. If no flag is true, the instance fields stay null and
            // duration keeps whatever value is left in the static field.
            introSpeech = Dia01.exerciseTitle14;
            title = Dia01.exerciseTitle15;
            description = Dia01.exerciseDesc15;
            gifUrl = Dia01.exerciseGif15;
            videoUrl = Dia01.exerciseVideo15;
            // Each day class names its rest field in its own way (restTime, restSeconds, restSecs,
            // timeRest), but every branch stores it in the same static duration.
            duration = Dia01.restTime;
        } else if (dia02[0]) {
            introSpeech = Dia02.exerciseTitle14;
            title = Dia02.exerciseTitle15;
            description = Dia02.exerciseDesc15;
            gifUrl = Dia02.gifUrl15;
            videoUrl = Dia02.videoUrl15;
            duration = Dia02.restSeconds;
        } else if (dia03[0]) {
            introSpeech = Dia03.exerciseTitle14;
            title = Dia03.exerciseTitle15;
            description = Dia03.exerciseDesc15;
            gifUrl = Dia03.exerciseGif15;
            videoUrl = Dia03.exerciseVideo15;
            duration = Dia03.restSeconds;
        } else if (dia04[0]) {
            introSpeech = Dia04.exerciseTitle14;
            title = Dia04.exerciseTitle15;
            description = Dia04.exerciseDesc15;
            gifUrl = Dia04.exerciseGif15;
            videoUrl = Dia04.exerciseVideo15;
            duration = Dia04.restSeconds;
        } else if (dia05[0]) {
            introSpeech = Dia05.exerciseTitle14;
            title = Dia05.exerciseTitle15;
            description = Dia05.exerciseDesc15;
            gifUrl = Dia05.exerciseGif15;
            videoUrl = Dia05.exerciseVideo15;
            duration = Dia05.restSeconds;
        } else if (dia06[0]) {
            introSpeech = Dia06.titleExercise14;
            title = Dia06.titleExercise15;
            description = Dia06.descExercise15;
            gifUrl = Dia06.gifExercise15;
            videoUrl = Dia06.videoExercise15;
            duration = Dia06.restSeconds;
        } else if (dia07[0]) {
            introSpeech = Dia07.exercise14Title;
            title = Dia07.exercise15Title;
            description = Dia07.exercise15Description;
            gifUrl = Dia07.exercise15Gif;
            videoUrl = Dia07.exercise15Video;
            duration = Dia07.restSeconds;
        } else if (dia08[0]) {
            introSpeech = Dia08.title14;
            title = Dia08.title15;
            description = Dia08.desc15;
            gifUrl = Dia08.gif15;
            videoUrl = Dia08.video15;
            duration = Dia08.restSeconds;
        } else if (dia09[0]) {
            introSpeech = Dia09.title14;
            title = Dia09.title15;
            description = Dia09.desc15;
            gifUrl = Dia09.gifUrl15;
            videoUrl = Dia09.videoUrl15;
            duration = Dia09.restSeconds;
        } else if (dia10[0]) {
            introSpeech = Dia10.exerciseTitle14;
            title = Dia10.exerciseTitle15;
            description = Dia10.exerciseDesc15;
            gifUrl = Dia10.exerciseGif15;
            videoUrl = Dia10.exerciseVideo15;
            duration = Dia10.restSeconds;
        } else if (dia11[0]) {
            introSpeech = Dia11.exerciseTitle14;
            title = Dia11.exerciseTitle15;
            description = Dia11.exerciseDesc15;
            gifUrl = Dia11.exerciseGif15;
            videoUrl = Dia11.exerciseVideo15;
            duration = Dia11.restSeconds;
        } else if (dia12[0]) {
            introSpeech = Dia12.exerciseTitle14;
            title = Dia12.exerciseTitle15;
            description = Dia12.exerciseDesc15;
            gifUrl = Dia12.exerciseGif15;
            videoUrl = Dia12.exerciseVideo15;
            duration = Dia12.restSeconds;
        } else if (dia13[0]) {
            introSpeech = Dia13.exerciseTitle14;
            title = Dia13.exerciseTitle15;
            description = Dia13.exerciseDesc15;
            gifUrl = Dia13.exerciseGif15;
            videoUrl = Dia13.exerciseVideo15;
            duration = Dia13.restSeconds;
        } else if (dia14[0]) {
            introSpeech = Dia14.title14;
            title = Dia14.title15;
            description = Dia14.desc15;
            gifUrl = Dia14.gif15;
            videoUrl = Dia14.video15;
            duration = Dia14.restSeconds;
        } else if (dia15[0]) {
            introSpeech = Dia15.title14;
            title = Dia15.title15;
            description = Dia15.desc15;
            gifUrl = Dia15.gifUrl15;
            videoUrl = Dia15.videoUrl15;
            duration = Dia15.restSeconds;
        } else if (dia16[0]) {
            introSpeech = Dia16.title14;
            title = Dia16.title15;
            description = Dia16.desc15;
            gifUrl = Dia16.gif15;
            videoUrl = Dia16.video15;
            duration = Dia16.restSeconds;
        } else if (dia17[0]) {
            introSpeech = Dia17.titleEx14;
            title = Dia17.titleEx15;
            description = Dia17.descEx15;
            gifUrl = Dia17.gifEx15;
            videoUrl = Dia17.videoEx15;
            duration = Dia17.restSeconds;
        } else if (dia18[0]) {
            introSpeech = Dia18.title14;
            title = Dia18.title15;
            description = Dia18.desc15;
            gifUrl = Dia18.gif15;
            videoUrl = Dia18.video15;
            duration = Dia18.restSeconds;
        } else if (dia19[0]) {
            introSpeech = Dia19.exerciseTitle14;
            title = Dia19.exerciseTitle15;
            description = Dia19.exerciseDesc15;
            gifUrl = Dia19.exerciseGif15;
            videoUrl = Dia19.exerciseVideo15;
            duration = Dia19.restSeconds;
        } else if (dia20[0]) {
            introSpeech = Dia20.exerciseTitle14;
            title = Dia20.exerciseTitle15;
            description = Dia20.exerciseDesc15;
            gifUrl = Dia20.gifUrl15;
            videoUrl = Dia20.videoUrl15;
            duration = Dia20.restSeconds;
        } else if (dia21[0]) {
            introSpeech = Dia21.title14;
            title = Dia21.title15;
            description = Dia21.desc15;
            gifUrl = Dia21.gif15;
            videoUrl = Dia21.video15;
            duration = Dia21.restSeconds;
        } else if (dia22[0]) {
            introSpeech = Dia22.exerciseTitle14;
            title = Dia22.exerciseTitle15;
            description = Dia22.exerciseDesc15;
            gifUrl = Dia22.exerciseGif15;
            videoUrl = Dia22.exerciseVideo15;
            duration = Dia22.restSeconds;
        } else if (dia23[0]) {
            introSpeech = Dia23.exerciseTitle14;
            title = Dia23.exerciseTitle15;
            description = Dia23.exerciseDesc15;
            gifUrl = Dia23.exerciseGif15;
            videoUrl = Dia23.exerciseVideo15;
            duration = Dia23.restSeconds;
        } else if (dia24[0]) {
            // Day 24 is the one branch that reads entries 22 and 23 instead of 14 and 15.
            introSpeech = Dia24.exercise22Title;
            title = Dia24.exercise23Title;
            description = Dia24.exercise23Desc;
            gifUrl = Dia24.exercise23Gif;
            videoUrl = Dia24.exercise23Video;
            duration = Dia24.restSeconds;
        } else if (dia25[0]) {
            introSpeech = Dia25.exerciseTitle14;
            title = Dia25.exerciseTitle15;
            description = Dia25.exerciseDesc15;
            gifUrl = Dia25.exerciseGif15;
            videoUrl = Dia25.exerciseVideo15;
            duration = Dia25.restSeconds;
        } else if (dia26[0]) {
            introSpeech = Dia26.title14;
            title = Dia26.title15;
            description = Dia26.desc15;
            gifUrl = Dia26.gifUrl15;
            videoUrl = Dia26.videoUrl15;
            duration = Dia26.restSecs;
        } else if (dia27[0]) {
            introSpeech = Dia27.title14;
            title = Dia27.title15;
            description = Dia27.desc15;
            gifUrl = Dia27.gif15;
            videoUrl = Dia27.video15;
            duration = Dia27.timeRest;
        } else if (dia28[0]) {
            introSpeech = Dia28.exercise14Title;
            title = Dia28.exercise15Title;
            description = Dia28.exercise15Desc;
            gifUrl = Dia28.exercise15Gif;
            videoUrl = Dia28.exercise15Video;
            duration = Dia28.restSeconds;
        }
        //endregion
        //region NOMBRE ACTUAL EJERCICIO
        TextView tituloTxt = vistaClaseEjercicio.findViewById(R.id.titulo);
        tituloTxt.setText(title);
        //endregion
        //region IMAGENES
        gifView = (GifImageView) vistaClaseEjercicio.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl into the view in the background, so the image can appear
        // after the view has been returned.
        Glide.with(this).load(gifUrl).into(gifView);
        //endregion
        //region ICONOS DE FRAGMENT
        ImageView bicep = vistaClaseEjercicio.findViewById(R.id.ejer15);
        bicep.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN replaces the icon's colours with the dark red while keeping its shape; the height
        // of 100 is in pixels.
        bicep.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        bicep.getLayoutParams().height = 100;
        //endregion
        final String titleExtra = title;
        final String descExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;
        //region VISTA DE DETALLES DEL EJERCICIO ACTUAL
        LinearLayout infoTxt = vistaClaseEjercicio.findViewById(R.id.info);
        infoTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting paused stops the countdown at its next tick, so the rest does not keep
                // running while the detail screen is open; only continue starts it again.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The detail activity reads these four extras under the keys titulo, desc, gif and
                // video.
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }
        });
        //endregion
        TextView preparate = vistaClaseEjercicio.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        // Set before any listener or timer runs, because all of them read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        //region Barra de progreso
        seconds = Integer.parseInt(duration);

        progressBar = (ProgressBar) vistaClaseEjercicio.findViewById(R.id.progressBar);
        String rotation = "180";
        // Turns the bar by 180 degrees, which reverses the direction in which its fill moves.
        progressBar.setRotation(Float.parseFloat(rotation));
        timerText = (TextView) vistaClaseEjercicio.findViewById(R.id.timer);

        // Created and initialised here, before any listener or timer callback can call speak.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // With seconds = 30 this gives 30000 ms for the first timer.
        long durationInMillis = seconds * 1000; // Convert seconds to milliseconds

        final ImageView pausa = vistaClaseEjercicio.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here; the paused flag makes the next tick cancel it,
                // and remainingMillis keeps the value from the last active tick.
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });
        ImageView atras6 = vistaClaseEjercicio.findViewById(R.id.left);
        atras6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap, so a timer still running stops at its next
                // tick and its onFinish does nothing.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)){
                    speaker.speak(introSpeech);
                }
                // Goes back to ExerciseFragment5 with no back-stack entry.
                replaceFragment(new ExerciseFragment5());
            }
        });
        ImageView siguiente5 = vistaClaseEjercicio.findViewById(R.id.right);
        siguiente5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flag handling as the back arrow, then the fragment is swapped for
                // ExerciseFragment6.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)){
                    speaker.speak(title);
                }
                replaceFragment(new ExerciseFragment6());
            }
        });
        ImageView continuar = vistaClaseEjercicio.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags before building the new timer, because its very first tick
                // must see them false or it would cancel itself.
                if (preferences.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Resume the countdown from where it stopped
                long durationInMillis = remainingMillis;
                // A new timer is built on every press; any timer still running is cancelled
                // before the new one starts.
                TickCountdownTimer timer = new TickCountdownTimer(durationInMillis, 100) {
                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no alert, speaks nothing
                        // and leaves the progress bar as it was before moving on.
                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new ExerciseFragment6());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            // Integer division floors, so 12400 ms shows as 12.
                            long remainingSeconds = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(remainingSeconds));
                            // Actualizar la barra de progreso
                            int progres = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progres);
                            // Saved so that another pause and continue resumes from this point.
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                };
                // Cancelling the old timer here keeps two timers from ticking and finishing at
                // once.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });
        // When the view is first created, countdown is still null; the check only matters if this
        // same instance builds its view again while a timer is set.
        if (countdown != null) {
            countdown.cancel();
        }
        // Ticks every 100 ms, so the counter and the bar update ten times a second.
        countdown = new TickCountdownTimer(durationInMillis, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // The alert plays only while the "pito" preference is true or unset.
                if (preferences.getBoolean("pito", true)){
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)){
                    speaker.speak(title);
                }
                // Clears the bar, because the last tick can come up to 100 ms before the end and
                // leave a small value showing.
                progressBar.setProgress(0);
                // Moves forward to ExerciseFragment6 once the full rest has run without a pause or
                // skip.
                replaceFragment(new ExerciseFragment6());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Same guard as in the resume timer: once paused or skipped, the next tick cancels
                // the timer, and onFinish returns at once if the finish comes before that tick.
                if (!paused && !skipped) {
                    long remainingSeconds = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(remainingSeconds));
                    // Actualizar la barra de progreso
                    int progres = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progres);
                    // This value is the only record of progress that continue can use to resume.
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
        };
        countdown.start();
        //endregion

        return vistaClaseEjercicio;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen sets paused, so the countdown cancels at its next tick, and coming
        // back does not restart it; the user must press continue.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation; the countdown is not resumed here.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation while the fragment is not visible; the timer flags are left
        // unchanged here.
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        // Replaces the content in R.id.content_main without adding to the back stack; commit
        // schedules the transaction instead of running it at once.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
