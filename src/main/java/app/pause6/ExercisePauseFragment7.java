/*
 * Shows a rest countdown between two exercises of a 28-day plan, then moves on to another exercise
 * screen. onCreateView reads the day flags from the "EstPlan1" preferences. It takes the exercise
 * texts, media links and rest length from the first day class whose flag is set, fills the layout,
 * and starts a countdown that updates the timer text, the progress bar and remainingMillis every
 * 100 ms. The paused and skipping fields are shared by the buttons, the lifecycle callbacks and
 * the timers: buttons and onPause only set flags, and each running timer checks them on its next
 * tick. Continuing builds a fresh timer from remainingMillis, and when a countdown ends unpaused,
 * or an arrow is pressed, navigateTo swaps in another exercise fragment.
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

import app.exercise18.ExerciseFragment10;
import app.exercise18.ExerciseFragment11;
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
 * Each instance keeps its own countdown state in instance fields. durationText is the one static
 * field, so its value outlives the instance and is shared with any other code that reads the
 * class.
 */
public class ExercisePauseFragment7 extends Fragment {

    /**
     * Shows whole seconds left, computed as millisUntilFinished / 1000, so 4500 ms reads as 4.
     */
    private TextView timerText;
    /**
     * Filled with the percentage of rest time still left, from 100 at the start down toward 0.
     */
    private ProgressBar progressBar;

    /**
     * Created and initialised in onCreateView before any button or timer can call speak. Each
     * spoken notice is gated separately on the "voz" preference.
     */
    private SpeechHelper speaker = null;
    /**
     * Receives the exercise animation through Glide. Its animation is stopped and restarted by the
     * pause, continue and info handlers and by onStart and onStop.
     */
    private GifImageView gifView;

    /**
     * Default shared preferences, read at each use for the "voz" switch (speech) and the "pito"
     * switch (alert sound). Both are treated as on when unset.
     */
    private SharedPreferences preferences;
    /**
     * Set by the pause button, the info panel, both arrows and onPause, and cleared only by the
     * continue button. A countdown stopped by leaving the screen therefore stays stopped on return
     * until the user continues.
     */
    private boolean paused = false; // Variable para pausar el contador
    /**
     * Only one timer reference is kept, so the old timer is cancelled before a new one is assigned
     * and starts writing the display.
     */
    private TickCountdownTimer timer;
    /**
     * Set by both arrow buttons just before navigating away. The old timer then cancels itself on
     * its next tick, and its onFinish returns early.
     */
    private boolean skipping = false; // Variable para terminar el contador
    /**
     * Written on every unpaused tick and used as the start length of the timer built by the
     * continue button. It stays 0 until the first tick runs, so continuing before any tick starts
     * a zero-length countdown.
     */
    private long remainingMillis = 0; // Tiempo restante
    /**
     * Rest length in whole seconds, parsed from durationText. It is also the base of the progress
     * percentage divisor.
     */
    private int durationSeconds;
    /**
     * Text form of the rest length, copied from the selected day class. It is parsed with
     * Integer.parseInt, so it must hold a plain decimal integer.
     */
    public static String durationText;
    /**
     * Filled from the selected day. spokenName comes from a different exercise field of that day
     * than the other four, and title, description, gifUrl and videoUrl are also passed on to the
     * detail screen.
     */
    String title, description, gifUrl, videoUrl, spokenName;

    /**
     * Builds the view and starts the countdown at once. If the view of the same instance is
     * recreated, the day lookup repeats and a new full-length timer replaces the old one.
     */
    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View iView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // getActivity() is non-null while the fragment is attached, which holds during view
        // creation.
        SharedPreferences pDia = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        // "dia01" defaults to true and every later day defaults to false, so with no saved flags
        // the first day's content is used.
        final boolean [] estRutina1dia1 = {pDia.getBoolean("dia01", true)};
        final boolean [] estRutina1dia2 = {pDia.getBoolean("dia02", false)};
        final boolean [] estRutina1dia3 = {pDia.getBoolean("dia03", false)};
        final boolean [] estRutina1dia4 = {pDia.getBoolean("dia04", false)};
        final boolean [] estRutina1dia5 = {pDia.getBoolean("dia05", false)};
        final boolean [] estRutina1dia6 = {pDia.getBoolean("dia06", false)};
        final boolean [] estRutina1dia7 = {pDia.getBoolean("dia07", false)};
        final boolean [] estRutina1dia8 = {pDia.getBoolean("dia08", false)};
        final boolean [] estRutina1dia9 = {pDia.getBoolean("dia09", false)};
        final boolean [] estRutina1dia10 = {pDia.getBoolean("dia10", false)};
        final boolean [] estRutina1dia11 = {pDia.getBoolean("dia11", false)};
        final boolean [] estRutina1dia12 = {pDia.getBoolean("dia12", false)};
        final boolean [] estRutina1dia13 = {pDia.getBoolean("dia13", false)};
        final boolean [] estRutina1dia14 = {pDia.getBoolean("dia14", false)};
        final boolean [] estRutina1dia15 = {pDia.getBoolean("dia15", false)};
        final boolean [] estRutina1dia16 = {pDia.getBoolean("dia16", false)};
        final boolean [] estRutina1dia17 = {pDia.getBoolean("dia17", false)};
        final boolean [] estRutina1dia18 = {pDia.getBoolean("dia18", false)};
        final boolean [] estRutina1dia19 = {pDia.getBoolean("dia19", false)};
        final boolean [] estRutina1dia20 = {pDia.getBoolean("dia20", false)};
        final boolean [] estRutina1dia21 = {pDia.getBoolean("dia21", false)};
        final boolean [] estRutina1dia22 = {pDia.getBoolean("dia22", false)};
        final boolean [] estRutina1dia23 = {pDia.getBoolean("dia23", false)};
        final boolean [] estRutina1dia24 = {pDia.getBoolean("dia24", false)};
        final boolean [] estRutina1dia25 = {pDia.getBoolean("dia25", false)};
        final boolean [] estRutina1dia26 = {pDia.getBoolean("dia26", false)};
        final boolean [] estRutina1dia27 = {pDia.getBoolean("dia27", false)};
        final boolean [] estRutina1dia28 = {pDia.getBoolean("dia28", false)};

        // Datos del ejercicio según el primer día activo del plan
        if (estRutina1dia1[0]) {
            // Each branch copies six values from one day class. The field names differ between day
            // classes, so each branch must use its own class's names.
            spokenName = Dia01.exerciseTitle5;
            title = Dia01.exerciseTitle6;
            description = Dia01.exerciseDesc6;
            gifUrl = Dia01.exerciseGif6;
            videoUrl = Dia01.exerciseVideo6;
            durationText = Dia01.secsRest;
        } else if (estRutina1dia2[0]) {
            spokenName = Dia02.title05;
            title = Dia02.title06;
            description = Dia02.desc06;
            gifUrl = Dia02.gif06;
            videoUrl = Dia02.video06;
            durationText = Dia02.restSeconds;
        } else if (estRutina1dia3[0]) {
            spokenName = Dia03.title05;
            title = Dia03.title06;
            description = Dia03.desc06;
            gifUrl = Dia03.gif06;
            videoUrl = Dia03.video06;
            durationText = Dia03.restSeconds;
        } else if (estRutina1dia4[0]) {
            spokenName = Dia04.title05;
            title = Dia04.title06;
            description = Dia04.desc06;
            gifUrl = Dia04.gif06;
            videoUrl = Dia04.video06;
            durationText = Dia04.restSeconds;
        } else if (estRutina1dia5[0]) {
            spokenName = Dia05.title05;
            title = Dia05.title06;
            description = Dia05.desc06;
            gifUrl = Dia05.gif06;
            videoUrl = Dia05.video06;
            durationText = Dia05.restSeconds;
        } else if (estRutina1dia6[0]) {
            spokenName = Dia06.exerciseTitle05;
            title = Dia06.exerciseTitle06;
            description = Dia06.exerciseDesc13;
            gifUrl = Dia06.gifUrl06;
            videoUrl = Dia06.videoUrl06;
            durationText = Dia06.restSeconds;
        } else if (estRutina1dia7[0]) {
            spokenName = Dia07.title05;
            title = Dia07.title06;
            description = Dia07.desc06;
            gifUrl = Dia07.gif06;
            videoUrl = Dia07.video06;
            durationText = Dia07.restSeconds;
        } else if (estRutina1dia8[0]) {
            spokenName = Dia08.title05;
            title = Dia08.title06;
            description = Dia08.desc06;
            gifUrl = Dia08.gif06;
            videoUrl = Dia08.video06;
            durationText = Dia08.restSeconds;
        } else if (estRutina1dia9[0]) {
            spokenName = Dia09.title05;
            title = Dia09.title06;
            description = Dia09.desc06;
            gifUrl = Dia09.gifUrl06;
            videoUrl = Dia09.videoUrl06;
            durationText = Dia09.restSecs;
        } else if (estRutina1dia10[0]) {
            spokenName = Dia10.title05;
            title = Dia10.title06;
            description = Dia10.description06;
            gifUrl = Dia10.gifUrl06;
            videoUrl = Dia10.videoUrl06;
            durationText = Dia10.restSeconds;
        } else if (estRutina1dia11[0]) {
            spokenName = Dia11.exercise5Title;
            title = Dia11.exercise6Title;
            description = Dia11.exercise6Desc;
            gifUrl = Dia11.exercise6Gif;
            videoUrl = Dia11.exercise6Video;
            durationText = Dia11.restSeconds;
        } else if (estRutina1dia12[0]) {
            spokenName = Dia12.exerciseTitle5;
            title = Dia12.exerciseTitle6;
            description = Dia12.exerciseDesc6;
            gifUrl = Dia12.exerciseGif6;
            videoUrl = Dia12.exerciseVideo6;
            durationText = Dia12.restSeconds;
        } else if (estRutina1dia13[0]) {
            spokenName = Dia13.exerciseTitle5;
            title = Dia13.exerciseTitle6;
            description = Dia13.exerciseDesc6;
            gifUrl = Dia13.exerciseGif6;
            videoUrl = Dia13.exerciseVideo6;
            durationText = Dia13.restSeconds;
        } else if (estRutina1dia14[0]) {
            spokenName = Dia14.title05;
            title = Dia14.title06;
            description = Dia14.desc06;
            gifUrl = Dia14.gifUrl06;
            videoUrl = Dia14.video06;
            durationText = Dia14.restSeconds;
        } else if (estRutina1dia15[0]) {
            spokenName = Dia15.title5;
            title = Dia15.title6;
            description = Dia15.desc6;
            gifUrl = Dia15.gifUrl6;
            videoUrl = Dia15.videoUrl6;
            durationText = Dia15.restSeconds;
        } else if (estRutina1dia16[0]) {
            spokenName = Dia16.exerciseTitle05;
            title = Dia16.exerciseTitle06;
            description = Dia16.exerciseDesc06;
            gifUrl = Dia16.exerciseGif06;
            videoUrl = Dia16.exerciseVideo06;
            durationText = Dia16.restSecs;
        } else if (estRutina1dia17[0]) {
            spokenName = Dia17.exercise5Title;
            title = Dia17.exercise6Title;
            description = Dia17.exercise6Desc;
            gifUrl = Dia17.exercise6Gif;
            videoUrl = Dia17.exercise6Video;
            durationText = Dia17.restSeconds;
        } else if (estRutina1dia18[0]) {
            spokenName = Dia18.exerciseTitle5;
            title = Dia18.exerciseTitle6;
            description = Dia18.exerciseDesc6;
            gifUrl = Dia18.exerciseGifUrl6;
            videoUrl = Dia18.exerciseVideoUrl6;
            durationText = Dia18.restSeconds;
        } else if (estRutina1dia19[0]) {
            spokenName = Dia19.exerciseTitle5;
            title = Dia19.exerciseTitle6;
            description = Dia19.exerciseDesc6;
            gifUrl = Dia19.exerciseGif6;
            videoUrl = Dia19.exerciseVideo6;
            durationText = Dia19.restSeconds;
        } else if (estRutina1dia20[0]) {
            spokenName = Dia20.exerciseTitle5;
            title = Dia20.exerciseTitle6;
            description = Dia20.exerciseDesc6;
            gifUrl = Dia20.exerciseGif6;
            videoUrl = Dia20.exerciseVideo6;
            durationText = Dia20.restSeconds;
        } else if (estRutina1dia21[0]) {
            spokenName = Dia21.title05;
            title = Dia21.title06;
            description = Dia21.description06;
            gifUrl = Dia21.gif06;
            videoUrl = Dia21.video06;
            durationText = Dia21.restSeconds;
        } else if (estRutina1dia22[0]) {
            spokenName = Dia22.exerciseTitle5;
            title = Dia22.exerciseTitle6;
            description = Dia22.exerciseDesc6;
            gifUrl = Dia22.exerciseGifUrl6;
            videoUrl = Dia22.exerciseVideoUrl6;
            durationText = Dia22.restSeconds;
        } else if (estRutina1dia23[0]) {
            spokenName = Dia23.exerciseTitle05;
            title = Dia23.exerciseTitle06;
            description = Dia23.exerciseDesc06;
            gifUrl = Dia23.gifUrl06;
            videoUrl = Dia23.videoUrl06;
            durationText = Dia23.restSecs;
        } else if (estRutina1dia24[0]) {
            spokenName = Dia24.exercise5Title;
            title = Dia24.exercise6Title;
            description = Dia24.exercise6Desc;
            gifUrl = Dia24.exercise6Gif;
            videoUrl = Dia24.exercise6Video;
            durationText = Dia24.restSeconds;
        } else if (estRutina1dia25[0]) {
            spokenName = Dia25.exerciseTitle05;
            title = Dia25.exerciseTitle06;
            description = Dia25.exerciseDesc06;
            gifUrl = Dia25.exerciseGif06;
            videoUrl = Dia25.exerciseVideo06;
            durationText = Dia25.restSeconds;
        } else if (estRutina1dia26[0]) {
            spokenName = Dia26.title5;
            title = Dia26.title6;
            description = Dia26.desc6;
            gifUrl = Dia26.gifUrl6;
            videoUrl = Dia26.videoUrl6;
            durationText = Dia26.timeRest;
        } else if (estRutina1dia27[0]) {
            spokenName = Dia27.titulo05;
            title = Dia27.titulo06;
            description = Dia27.desc06;
            gifUrl = Dia27.gif06;
            videoUrl = Dia27.video06;
            durationText = Dia27.durationRest;
        } else if (estRutina1dia28[0]) {
            spokenName = Dia28.exerciseTitle5;
            title = Dia28.exerciseTitle6;
            description = Dia28.exerciseDesc6;
            gifUrl = Dia28.exerciseGif6;
            videoUrl = Dia28.exerciseVideo6;
            durationText = Dia28.restSeconds;
        }

        TextView textVw = iView.findViewById(R.id.titulo);
        textVw.setText(title);

        gifView = (GifImageView) iView.findViewById(R.id.gifImageView);
        // Glide.with(this) loads gifUrl asynchronously and ties the request to this fragment's
        // lifecycle, so the load is cleared when the fragment is destroyed.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView iconExercise = (ImageView)iView.findViewById(R.id.ejer6);
        iconExercise.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and paints every opaque pixel in the dark red color.
        iconExercise.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is given in raw pixels, not dp, so the icon's physical size changes with
        // screen density.
        iconExercise.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout)iView.findViewById (R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown like the pause button does, but without
                // the spoken notice.
                gifView.stopAnimation();
                paused = true; // Pausar el contador
                // The four extras carry the selected day's title, description and media links
                // under the keys "titulo", "desc", "gif" and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textoPause = iView.findViewById (R.id.textPausa);
        // The header shows the same R.string.preparate text whichever day was selected.
        textoPause.setText (R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if durationText is null, empty or not a
        // decimal integer, so each day class must store its rest length as plain digits.
        durationSeconds = Integer.parseInt(durationText);

        /* Establece el menu de control del contador */
        progressBar = iView.findViewById (R.id.progressBar);
        // Rotating by 180 degrees turns the bar around, so a falling progress value shrinks it
        // toward the opposite end.
        progressBar.setRotation(180);
        timerText = iView.findViewById (R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext()); // Inicializar el objeto tts

        // The multiplication is done in int before being widened to long, so it is exact only up
        // to about 2,147,483 seconds. A 45 second rest gives 45000 ms.
        final long DURACION_SEGUNDOS = durationSeconds * 1000; // Establecer el tiempo que tendrá el ejercicio

        ImageView boton_pause = iView.findViewById (R.id.pausa);
        boton_pause.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                // The timer is not cancelled here. remainingMillis keeps the value from the last
                // unpaused tick, and the continue button resumes from that value.
                gifView.stopAnimation();
                paused = true; // Pausar el contador
                if (preferences.getBoolean("voz", true)) {
                    String textPause = getResources().getString (R.string.sn_pause);
                    speaker.speak(textPause); // Aviso de detención
                }
            }
        });

        ImageView botonIzq = iView.findViewById (R.id.left);
        botonIzq.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                // Both flags are set before navigating. The running timer then stops at its next
                // tick, and its onFinish cannot navigate a second time after the swap.
                paused = true; // Pausar el contador
                skipping = true; // Terminar el contador
                if (preferences.getBoolean("voz", true)) {
                    // The left arrow announces spokenName and opens ExerciseFragment10.
                    speaker.speak(spokenName); // Aviso del cambio de fragment
                }

                Fragment siguienteEjercicio = new ExerciseFragment10();
                navigateTo(siguienteEjercicio); // Fragment correspondiente
            }
        });

        ImageView botonRgt = iView.findViewById (R.id.right);
        botonRgt.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                paused = true; // Pausar el contador
                skipping = true; // Terminar el contador
                if (preferences.getBoolean("voz", true)) {
                    // The right arrow announces title and opens ExerciseFragment11, the same
                    // screen the countdown opens when it runs out.
                    speaker.speak(title); // Aviso del cambio de fragment
                }

                Fragment siguienteEjercicio = new ExerciseFragment11();
                navigateTo(siguienteEjercicio); // Fragment correspondiente
            }
        });

        ImageView botonContinuar = iView.findViewById (R.id.continuar);
        botonContinuar.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                if (preferences.getBoolean("voz", true)) {
                    String textGo = getResources().getString (R.string.sn_weiter);
                    speaker.speak(textGo);
                }

                gifView.startAnimation();

                // Both flags are cleared before the new timer starts so that its ticks update the
                // display. If a countdown is still live when continue is pressed, it is cancelled
                // and the count restarts from the last stored remainingMillis.
                paused = false; // Continuar el contador
                skipping = false;

                if (timer != null) {
                    timer.cancel();
                }
                // Starts from remainingMillis rather than the full duration. For a 30 s rest
                // paused with 12400 ms left, the new timer runs about 12.4 s, and ticks near its
                // start show 12 seconds and a progress of 12400 / 300 = 41.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and skip do not cancel a timer directly. Each tick checks the flags
                        // and cancels itself, so a pause or skip takes effect on the next tick, up
                        // to 100 ms later, and the display keeps the last value shown.
                        if (!paused && !skipping) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by durationSeconds * 10 turns remaining milliseconds into a
                            // percentage of the full rest: 15000 ms left of a 30 s rest gives
                            // 15000 / 300 = 50.
                            int progreso = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progreso);
                            // Stored only on unpaused ticks, so the next continue resumes from the
                            // value last shown.
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel(); // Detener el contador
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The flags are checked again here because a pause or skip can happen
                        // after the last tick has run.
                        if (paused || skipping) {
                            return;
                        }
                        // This finish path goes straight to ExerciseFragment11. It plays no alert
                        // sound, speaks no title and does not reset the progress bar, all of which
                        // the first countdown's finish does.
                        Fragment siguienteEjercicio = new ExerciseFragment11();
                        navigateTo(siguienteEjercicio); // Fragment correspondiente
                    }
                };
                timer.start();
            }
        });

        // Listeners cannot fire during onCreateView, so timer is non-null here only if this
        // instance built one for an earlier view. Cancelling it keeps that old countdown from
        // driving the new view.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown covers the whole rest and starts as soon as the view is built,
        // without waiting for a press of the continue button.
        timer = new TickCountdownTimer(DURACION_SEGUNDOS, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // A durationSeconds of 0 makes this divisor zero, and the long division then
                    // throws ArithmeticException if a tick runs.
                    int progreso = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progreso);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel(); // Detener el contador
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                // "pito" controls the alert sound and "voz" the spoken title; both default to on.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext()); // Sonido de atención de contador acabado
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title); // Aviso del cambio de fragment
                }

                // The bar is cleared here because the last tick can leave a small nonzero
                // percentage on screen when the count reaches zero.
                progressBar.setProgress(0);

                Fragment siguienteEjercicio = new ExerciseFragment11(); // Fragment correspondiente
                // The fragment manager runs the committed transaction asynchronously, so this
                // screen is replaced shortly after onFinish returns.
                navigateTo(siguienteEjercicio);

            }
        };
        timer.start();

        return iView;

    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Setting paused here stops the countdown while the fragment is not in the foreground. It
        // also keeps either onFinish from calling navigateTo while the fragment is paused.
        paused = true; // Pausar el contador
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation each time the fragment becomes visible but leaves paused as it
        // is. After returning from the detail screen, the GIF moves while the countdown waits for
        // the continue button.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation while the fragment is hidden, matching the restart in onStart.
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever fragment is in the content_main container of the parent fragment manager.
     * No back stack entry is added, so the pause screen is not kept for the back button.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit throws IllegalStateException if it is called after the host activity has saved
        // its state.
        transaction.commit();
    }

}
