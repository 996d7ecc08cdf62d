/*
 * Runs a timed rest screen between exercises of a 28-day plan. onCreateView reads the day flags
 * stored under "EstPlan2" and copies the current exercise's text, media and rest time from the
 * first matching day class. It then starts a countdown that updates a text timer and a progress
 * bar. The paused and navigating fields, read by every tick, let the pause, continue, info, left
 * and right controls stop or restart that countdown. When the countdown ends on its own, an
 * optional beep and spoken cue play and the screen is replaced by ExercisePauseFragment8.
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
import androidx.fragment.app.FragmentTransaction;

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

import app.pause8.ExercisePauseFragment7;
import app.pause8.ExercisePauseFragment8;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseFragment11 extends Fragment {


    /**
     * Starts and stops animating in step with the lifecycle callbacks and the pause, continue and
     * info controls, while Glide loads its content from gifUrl.
     */
    private GifImageView gifView;
    // Tiempo de la pausa
    private TextView timerText;
    /**
     * Shows the remaining rest time from 0 to 100. It is rotated 180 degrees so the bar shrinks
     * toward the opposite side.
     */
    private ProgressBar progressBar;


    /**
     * Created in onCreateView before the first timer starts, so finishCountdown and the click
     * handlers always find it set.
     */
    private SpeechHelper speech = null;
    // Trata el estado Pausado
    private boolean paused = false;
    /**
     * Holds the one countdown that is currently allowed to update the views. Both places that
     * create a timer cancel the previous one first.
     */
    private TickCountdownTimer timer;
    // Maneja navegación entre fragmentos
    private boolean navigating = false;
    // Contiene el tiempo de la pausa cuando se pausa el ejercicio
    private long remainingMillis = 0;

    // Tiempo de la pausa total cuando se inicia el ejercicio
    private int restSeconds;
    /**
     * Default app preferences. "pito" turns the beep on or off and "voz" turns the spoken cues on
     * or off, and both default to true.
     */
    private SharedPreferences prefs;

    /**
     * Filled from the selected day class. voiceText holds the title of the following exercise and
     * is spoken when the screen moves to the next pause.
     */
    String title, description, gifUrl, videoUrl, voiceText;
    /**
     * Static, so a value assigned here stays on the class and is still visible to other instances
     * after this fragment is gone.
     */
    public static String restTimeText;


    /**
     * Called only from onFinish, and only when the countdown ran out while neither paused nor
     * navigating. It resets the bar, plays the optional cues and moves forward.
     */
    private void finishCountdown() {
        // Muestra barra de progreso vacía
        progressBar.setProgress(0);

        // Sonido de pitido
        if (prefs.getBoolean("pito", true)) {
            // The beep plays only when the "pito" preference is true or has never been stored.
            AlertSound.playAlert(getContext());
        }
        // Sonido de voz
        if (prefs.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            // The pause string is joined to the next exercise's title, giving one spoken phrase.
            speech.speak(pausa + voiceText);
        }


        // Same destination as the right arrow, so running out of time and skipping ahead end up on
        // the same next screen.
        replaceFragment(new ExercisePauseFragment8());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching it to the container, because the fragment manager adds the
        // returned view itself.
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Per-plan progress store. Its day flags decide which day's exercise this screen shows.
        SharedPreferences preferences = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        // Only day 1 defaults to true. With nothing stored yet, the chain below therefore picks
        // Dia01. Each flag is wrapped in a one-element array and is only read here.
        final boolean[] dia01 = {preferences.getBoolean("dia01", true)};
        final boolean[] dia02 = {preferences.getBoolean("dia02", false)};
        final boolean[] dia03 = {preferences.getBoolean("dia03", false)};
        final boolean[] dia04 = {preferences.getBoolean("dia04", false)};
        final boolean[] dia05 = {preferences.getBoolean("dia05", false)};
        final boolean[] dia06 = {preferences.getBoolean("dia06", false)};
        final boolean[] dia07 = {preferences.getBoolean("dia07", false)};
        final boolean[] dia08 = {preferences.getBoolean("dia08", false)};
        final boolean[] dia09 = {preferences.getBoolean("dia09", false)};
        final boolean[] dia10 = {preferences.getBoolean("dia10", false)};
        final boolean[] dia11 = {preferences.getBoolean("dia11", false)};
        final boolean[] dia12 = {preferences.getBoolean("dia12", false)};
        final boolean[] dia13 = {preferences.getBoolean("dia13", false)};
        final boolean[] dia14 = {preferences.getBoolean("dia14", false)};
        final boolean[] dia15 = {preferences.getBoolean("dia15", false)};
        final boolean[] dia16 = {preferences.getBoolean("dia16", false)};
        final boolean[] dia17 = {preferences.getBoolean("dia17", false)};
        final boolean[] dia18 = {preferences.getBoolean("dia18", false)};
        final boolean[] dia19 = {preferences.getBoolean("dia19", false)};
        final boolean[] dia20 = {preferences.getBoolean("dia20", false)};
        final boolean[] dia21 = {preferences.getBoolean("dia21", false)};
        final boolean[] dia22 = {preferences.getBoolean("dia22", false)};
        final boolean[] dia23 = {preferences.getBoolean("dia23", false)};
        final boolean[] dia24 = {preferences.getBoolean("dia24", false)};
        final boolean[] dia25 = {preferences.getBoolean("dia25", false)};
        final boolean[] dia26 = {preferences.getBoolean("dia26", false)};
        final boolean[] dia27 = {preferences.getBoolean("dia27", false)};
        final boolean[] dia28 = {preferences.getBoolean("dia28", false)};
        // The first true flag in day order wins, so if several flags are true the lowest day is
        // used. If no flag is true, none of the fields below is assigned.
        if (dia01[0]){
            title = Dia01.exerciseTitle6;
            description = Dia01.exerciseDesc6;
            gifUrl = Dia01.exerciseGif6;
            videoUrl = Dia01.exerciseVideo6;

            // Comes from the seventh-exercise member of each day, while title and media come from
            // the sixth.
            voiceText = Dia01.exerciseTitle7;

            // Rest time as text. It is converted with Integer.parseInt further down, so it must
            // hold a plain integer number of seconds.
            restTimeText = Dia01.exerciseTime;

        } else if (dia02[0]){
            title = Dia02.exerciseTitle6;
            description = Dia02.exerciseDesc6;
            gifUrl = Dia02.gifUrl6;
            videoUrl = Dia02.videoUrl6;

            voiceText = Dia02.exerciseTitle7;

            restTimeText = Dia02.exerciseSeconds;

        } else if (dia03[0]){
            title = Dia03.exerciseTitle6;
            description = Dia03.exerciseDesc6;
            gifUrl = Dia03.exerciseGif6;
            videoUrl = Dia03.exerciseVideo6;

            voiceText = Dia03.exerciseTitle7;

            restTimeText = Dia03.exerciseSeconds;

        } else if (dia04[0]){
            title = Dia04.exerciseTitle6;
            description = Dia04.exerciseDesc6;
            gifUrl = Dia04.exerciseGif6;
            videoUrl = Dia04.exerciseVideo6;

            voiceText = Dia04.exerciseTitle7;

            restTimeText = Dia04.exerciseSeconds;

        } else if (dia05[0]){
            title = Dia05.exerciseTitle6;
            description = Dia05.exerciseDesc6;
            gifUrl = Dia05.exerciseGif6;
            videoUrl = Dia05.exerciseVideo6;

            voiceText = Dia05.exerciseTitle7;

            restTimeText = Dia05.exerciseSeconds;

        } else if (dia06[0]){
            title = Dia06.titleExercise06;
            description = Dia06.descExercise06;
            gifUrl = Dia06.gifExercise06;
            videoUrl = Dia06.videoExercise06;

            voiceText = Dia06.titleExercise07;

            restTimeText = Dia06.exerciseSeconds;

        } else if (dia07[0]){
            title = Dia07.exercise6Title;
            description = Dia07.exercise6Description;
            gifUrl = Dia07.exercise6Gif;
            videoUrl = Dia07.exercise6Video;

            voiceText = Dia07.exercise7Title;

            restTimeText = Dia07.exerciseSeconds;

        } else if (dia08[0]){
            title = Dia08.title06;
            description = Dia08.desc06;
            gifUrl = Dia08.gif06;
            videoUrl = Dia08.video06;

            voiceText = Dia08.title07;

            restTimeText = Dia08.exerciseSeconds;

        } else if (dia09[0]){
            title = Dia09.title06;
            description = Dia09.desc06;
            gifUrl = Dia09.gifUrl06;
            videoUrl = Dia09.videoUrl06;

            voiceText = Dia09.title07;

            restTimeText = Dia09.exerciseSeconds;

        } else if (dia10[0]){
            title = Dia10.exerciseTitle06;
            description = Dia10.exerciseDesc06;
            gifUrl = Dia10.exerciseGif06;
            videoUrl = Dia10.exerciseVideo06;

            voiceText = Dia10.exerciseTitle07;

            restTimeText = Dia10.exerciseSeconds;

        } else if (dia11[0]){
            title = Dia11.exerciseTitle6;
            description = Dia11.exerciseDesc6;
            gifUrl = Dia11.exerciseGif6;
            videoUrl = Dia11.exerciseVideo6;

            voiceText = Dia11.exerciseTitle7;

            restTimeText = Dia11.exerciseSeconds;

        } else if (dia12[0]){
            title = Dia12.exerciseTitle6;
            description = Dia12.exerciseDesc6;
            gifUrl = Dia12.exerciseGif6;
            videoUrl = Dia12.exerciseVideo6;

            voiceText = Dia12.exerciseTitle7;

            restTimeText = Dia12.exerciseSeconds;

        } else if (dia13[0]){
            title = Dia13.exerciseTitle06;
            description = Dia13.exerciseDesc06;
            gifUrl = Dia13.exerciseGif06;
            videoUrl = Dia13.exerciseVideo06;

            voiceText = Dia13.exerciseTitle07;

            restTimeText = Dia13.exerciseSeconds;

        } else if (dia14[0]){
            title = Dia14.title6;
            description = Dia14.desc6;
            gifUrl = Dia14.gif6;
            videoUrl = Dia14.video6;

            voiceText = Dia14.title7;

            restTimeText = Dia14.exerciseSeconds;

        } else if (dia15[0]){
            title = Dia15.title06;
            description = Dia15.desc06;
            gifUrl = Dia15.gifUrl06;
            videoUrl = Dia15.videoUrl06;

            voiceText = Dia15.title07;

            restTimeText = Dia15.exerciseSeconds;

        } else if (dia16[0]){
            title = Dia16.title06;
            description = Dia16.desc06;
            gifUrl = Dia16.gif06;
            videoUrl = Dia16.video06;

            voiceText = Dia16.title07;

            restTimeText = Dia16.exerciseSeconds;

        } else if (dia17[0]){
            title = Dia17.titleEx06;
            description = Dia17.descEx06;
            gifUrl = Dia17.gifEx06;
            videoUrl = Dia17.videoEx06;

            voiceText = Dia17.titleEx07;

            restTimeText = Dia17.exerciseSeconds;

        } else if (dia18[0]){
            title = Dia18.title06;
            description = Dia18.desc06;
            gifUrl = Dia18.gif06;
            videoUrl = Dia18.video06;

            voiceText = Dia18.title07;

            restTimeText = Dia18.exerciseSeconds;

        } else if (dia19[0]){
            title = Dia19.exerciseTitle06;
            description = Dia19.exerciseDesc06;
            gifUrl = Dia19.exerciseGif06;
            videoUrl = Dia19.exerciseVideo06;

            voiceText = Dia19.exerciseTitle07;

            restTimeText = Dia19.exerciseSeconds;

        } else if (dia20[0]){
            title = Dia20.exerciseTitle6;
            description = Dia20.exerciseDesc6;
            gifUrl = Dia20.gifUrl6;
            videoUrl = Dia20.videoUrl6;

            voiceText = Dia20.exerciseTitle7;

            restTimeText = Dia20.exerciseSeconds;

        } else if (dia21[0]){
            title = Dia21.title6;
            description = Dia21.desc6;
            gifUrl = Dia21.gif6;
            videoUrl = Dia21.video6;

            voiceText = Dia21.title7;

            restTimeText = Dia21.exerciseSeconds;

        } else if (dia22[0]){
            title = Dia22.exerciseTitle06;
            description = Dia22.exerciseDesc06;
            gifUrl = Dia22.exerciseGif06;
            videoUrl = Dia22.exerciseVideo06;

            voiceText = Dia22.exerciseTitle07;

            restTimeText = Dia22.exerciseSeconds;

        } else if (dia23[0]){
            title = Dia23.exerciseTitle6;
            description = Dia23.exerciseDesc6;
            gifUrl = Dia23.exerciseGif6;
            videoUrl = Dia23.exerciseVideo6;

            voiceText = Dia23.exerciseTitle7;

            restTimeText = Dia23.exerciseSeconds;

        } else if (dia24[0]){
            // Dia24 supplies this exercise through members numbered 13, and its spoken title comes
            // from a member numbered 15.
            title = Dia24.exercise13Title;
            description = Dia24.exercise13Desc;
            gifUrl = Dia24.exercise13Gif;
            videoUrl = Dia24.exercise13Video;

            voiceText = Dia24.exercise15Title;

            restTimeText = Dia24.exerciseSeconds;

        } else if (dia25[0]){
            title = Dia25.exerciseTitle06;
            description = Dia25.exerciseDesc06;
            gifUrl = Dia25.exerciseGif06;
            videoUrl = Dia25.exerciseVideo06;

            voiceText = Dia25.exerciseTitle07;

            restTimeText = Dia25.exerciseSeconds;

        } else if (dia26[0]){
            title = Dia26.title06;
            description = Dia26.desc06;
            gifUrl = Dia26.gifUrl06;
            videoUrl = Dia26.videoUrl06;

            voiceText = Dia26.title07;

            restTimeText = Dia26.exerciseSecs;

        } else if (dia27[0]){
            title = Dia27.title6;
            description = Dia27.desc6;
            gifUrl = Dia27.gif6;
            videoUrl = Dia27.video6;

            voiceText = Dia27.title7;

            restTimeText = Dia27.timeEx;

        } else if (dia28[0]){
            title = Dia28.exercise6Title;
            description = Dia28.exercise6Desc;
            gifUrl = Dia28.exercise6Gif;
            videoUrl = Dia28.exercise6Video;

            voiceText = Dia28.exercise7Title;

            restTimeText = Dia28.exerciseSeconds;

        }

        // The title is shown now, before the countdown starts, using the value picked by the chain
        // above.
        TextView titleTextView = v.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = v.findViewById(R.id.gifImageView);

        // Glide loads the animation URL into the view asynchronously and is tied to this
        // fragment's lifecycle.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Snapshots of the selected values, which the info click handler sends to the detail
        // screen.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;
        // The height of 100 is in pixels. It is written straight into the existing layout params
        // object.
        ImageView tool = v.findViewById(R.id.ejer6);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        params.height = 100;
        LinearLayout info = v.findViewById(R.id.info);
        // Opening the details pauses the rest countdown. The user has to press continue to resume
        // it after returning.
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The next tick sees this flag and cancels the running timer, so remainingMillis
                // keeps the last value shown.
                paused = true;
                // The extra keys "titulo", "desc", "gif" and "video" are what DetailActCls
                // receives from this screen.
                Intent ejrc = new Intent(getContext(), DetailActCls.class);
                ejrc.putExtra("titulo", finalTitle);
                ejrc.putExtra("desc", finalDescription);
                ejrc.putExtra("gif", finalGifUrl);
                ejrc.putExtra("video", finalVideoUrl);
                startActivity(ejrc);
            }
        });

        // Preferencias
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Convierte el tiempo de descanso a segundos
        restSeconds = Integer.parseInt(restTimeText);
        // Pasar al siguiente ejercicio
        ImageView continuar = v.findViewById(R.id.continuar);
        // Resumes from remainingMillis, which the last tick stored. For example, pausing at 12400
        // ms restarts a new countdown from 12400. If no tick has run yet, remainingMillis is still
        // 0.
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                // Estado pausado
                paused = false;
                navigating = false; // Resetea navigating al reanudar

                // Definir el valor inicial desde el tiempo restante guardado
                final long startTime = remainingMillis;

                // A new timer is created on every resume. The old one, if any, is cancelled first,
                // so only one timer updates the views at a time.
                if (timer != null) {
                    // Cancelling first means a timer that is still running, for example when
                    // continue is pressed without pausing, does not keep ticking alongside the new
                    // one.
                    timer.cancel();
                }
                // Same tick and finish logic as the initial timer in onCreateView. A change to one
                // of them has to be made in both.
                timer = new TickCountdownTimer(startTime, 100) {

                    @Override
                    public void onFinish() {
                        // Skips the end-of-rest actions once the user has paused or started
                        // navigating away.
                        if (paused || navigating) {
                            return;
                        }
                        finishCountdown();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing does not stop the timer directly. The first tick after paused or
                        // navigating is set cancels it from inside.
                        if (paused || navigating) {
                            cancel();
                        } else {
                            // Actualizar el TextView (dividido por 1000 para mostrar segundos)
                            timerText.setText("" + (millisUntilFinished / 1000));

                            // Convertir milisegundos a los valores del ProgressBar (0–100)
                            int totalUnits = restSeconds * 10;
                            // The division gives a 0–100 value. For example, with restSeconds = 30
                            // the divisor is 300, so 12000 ms left gives 40 and 30000 ms gives
                            // 100.
                            int progressValue = (int) (millisUntilFinished / (totalUnits));
                            progressBar.setProgress(progressValue);

                            // Updated on every tick, so a later continue resumes from the last
                            // value shown.
                            remainingMillis = millisUntilFinished; // Actualizar el tiempo restante si necesitas reanudar desde un punto
                        }
                    }

                };
                timer.start();

                // Sonido de voz
                if (prefs.getBoolean("voz", true)) {
                    // The resume cue is spoken after the timer starts, and only when "voz" is
                    // enabled.
                    String inicio = getResources().getString(R.string.sn_weiter);
                    speech.speak(inicio);
                }
            }
        });

        // Pausar ejercicio
        ImageView Tpausa = v.findViewById(R.id.pausa);
        // Only sets the flag and stops the animation. The timer cancels itself on its next tick,
        // and remainingMillis keeps the time left.
        Tpausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Sonido de voz
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    speech.speak(pausa);
                }
                // Estado pausado
                paused = true;
            }
        });

        // Ir al ejercicio anterior
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced. Any tick or finish that
                // arrives meanwhile then does nothing.
                paused = true; // Pausar para evitar ticks mientras se navega
                navigating = true;

                // Sonido de voz
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Going back speaks the current exercise's title, whereas going forward speaks
                    // voiceText.
                    speech.speak(pausa +title);
                }

                // Lógica para reemplazar el fragmento y mostrar la pausa anterior
                Fragment ejrc7 = new ExercisePauseFragment7();
                // Goes back to the previous pause screen, ExercisePauseFragment7.
                replaceFragment(ejrc7);
            }
        });

        // Ir al siguiente ejercicio
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                paused = true; // Pausar para evitar ticks mientras se navega
                navigating = true;

                // Sonido de voz
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Speaks the pause string with the next exercise's title, the same cue
                    // finishCountdown uses.
                    speech.speak(pausa +voiceText);
                }

                // Lógica para reemplazar el fragmento y mostrar la pausa siguiente
                Fragment ejrc8 = new ExercisePauseFragment8();
                // Goes forward to ExercisePauseFragment8, the same screen the countdown leads to
                // when it ends.
                replaceFragment(ejrc8);
            }
        });

        // Barra de Progreso
        progressBar = v.findViewById(R.id.progressBar);

        // Rotar la barra de progreso 180 grados
        progressBar.setRotation(180);

        // TextView para mostrar el tiempo restante en segundos
        timerText = v.findViewById(R.id.timer);

        // SpeechHelper
        speech = new SpeechHelper();
        // Initialised with the fragment's context before any cue can be spoken. The click handlers
        // only run after onCreateView returns.
        speech.init(getContext());

        // Valor inicial en milisegundos
        final long startTime = (restSeconds * 1000);

        // timer is normally null on a new instance. The check keeps onCreateView from leaving an
        // earlier timer running if the view is created again.
        if (timer != null) {
            timer.cancel();
        }
        // Started with the full rest time. For example, restSeconds = 30 gives 30000 ms. It is
        // created after progressBar and timerText are looked up, because onTick writes to both.
        timer = new TickCountdownTimer(startTime, 100) {

            @Override
            public void onFinish() {
                // The finish actions run only if the countdown reached zero untouched. Pausing or
                // navigating suppresses them.
                if (paused || navigating) {
                    return;
                }
                finishCountdown();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Cancels itself once paused or navigating is set. Otherwise it shows whole
                // seconds, where the integer division turns 12900 ms into 12.
                if (paused || navigating) {
                    cancel();
                } else {
                    // Actualizar el TextView (dividido por 1000 para mostrar segundos)
                    timerText.setText("" + (millisUntilFinished / 1000));

                    // Convertir milisegundos a los valores del ProgressBar (0–100)
                    int totalUnits= restSeconds * 10;
                    // Scales milliseconds to 0–100. The divisor is restSeconds × 10, so a full
                    // rest always maps to 100.
                    int progressValue = (int) (millisUntilFinished / (totalUnits));
                    progressBar.setProgress(progressValue);

                    remainingMillis = millisUntilFinished; // Actualizar el tiempo restante si necesitas reanudar desde un punto
                }
            }

        };
        // Starts counting as soon as the view is built, without waiting for the user.
        timer.start();

        // By now every view field used by the timer and the lifecycle callbacks has been assigned.
        return v;
    }

    @Override
    public void onPause() {
        // Leaving the foreground, including through replaceFragment, sets paused so the running
        // timer cancels on its next tick.
        super.onPause();
        gifView.stopAnimation();
        // Nothing clears this flag when the fragment comes back. Only the continue button restarts
        // the countdown.
        paused = true; // Pausa el contador
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. The countdown stays stopped if paused was set earlier.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation while the fragment is not visible.
        gifView.stopAnimation();
    }

    // Método para reemplazar el fragmento actual por un nuevo fragmento
    public void replaceFragment(Fragment fragment) {
        // Uses the parent fragment manager, so the new fragment takes this one's place in the
        // activity container R.id.content_main.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The commit is scheduled rather than run at once. That is why the navigating and paused
        // flags are set before this call.
        transaction.commit();
    }

}
