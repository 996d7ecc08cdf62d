/*
 * Shows a rest countdown between two exercises of a 28-day plan, then moves on to the next
 * exercise screen. It reads day flags from the "EstPlan1" preferences, picks the first active day,
 * and copies that day's titles, description, gif, video and rest time into fields. A countdown
 * ticking every 100 ms updates the seconds text and a progress bar. When it finishes, it
 * optionally beeps and speaks the next title, then replaces the content container with
 * ExerciseFragment10. The pause, info, left, right and continue controls share the paused and
 * leaving flags, which every tick checks to cancel its timer. remainingMillis carries the time
 * left into a fresh timer when continue is pressed.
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
import app.exercise18.ExerciseFragment9;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment6 extends Fragment {

    /**
     * Set from the active day's class and spoken only when the left button goes back to
     * ExerciseFragment9.
     */
    String introText;

    /**
     * Filled by the day chain in onCreateView. The title is shown on screen and spoken on right or
     * finish, and all four are sent as extras to the detail activity.
     */
    String title, description, gifUrl, videoUrl;

    public static String restSeconds;

    private SharedPreferences preferences;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. A running timer
     * cancels itself on its next tick once this is true.
     */
    private boolean paused = false;
    /**
     * Only one countdown is kept here; both places that create a timer cancel the previous one
     * first.
     */
    private TickCountdownTimer timer;
    /**
     * Set with paused by left and right so that a timer that has already reached its end skips
     * onFinish's navigation. Otherwise it could replace the fragment a second time after the
     * user's choice.
     */
    private boolean leaving = false;
    /**
     * Holds millisUntilFinished from the last tick that ran unpaused. It stays 0 until the first
     * tick records a value, and continue starts its new timer from it.
     */
    private long remainingMillis = 0L;

    private ProgressBar progressBar;
    private TextView timerText;

    /**
     * Rest length parsed from restSeconds. It converts seconds to milliseconds and scales progress
     * to percent.
     */
    private int totalSeconds;

    /**
     * Created and initialised in onCreateView before any listener can call speak.
     */
    private SpeechHelper voiceHelper = null;

    /**
     * A field rather than a local because onPause, onStart and onStop start and stop its
     * animation.
     */
    private GifImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ejercicioView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Lee los preferences
        SharedPreferences preferenceManager = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        // Each flag is a one-element array read only at index 0. Only dia01 defaults to true, so
        // with no stored flags the chain below selects day 1.
        final boolean[] plan1Activo01 = {preferenceManager.getBoolean("dia01", true)};
        final boolean[] plan1Activo02 = {preferenceManager.getBoolean("dia02", false)};
        final boolean[] plan1Activo03 = {preferenceManager.getBoolean("dia03", false)};
        final boolean[] plan1Activo04 = {preferenceManager.getBoolean("dia04", false)};
        final boolean[] plan1Activo05 = {preferenceManager.getBoolean("dia05", false)};
        final boolean[] plan1Activo06 = {preferenceManager.getBoolean("dia06", false)};
        final boolean[] plan1Activo07 = {preferenceManager.getBoolean("dia07", false)};
        final boolean[] plan1Activo08 = {preferenceManager.getBoolean("dia08", false)};
        final boolean[] plan1Activo09 = {preferenceManager.getBoolean("dia09", false)};
        final boolean[] plan1Activo10 = {preferenceManager.getBoolean("dia10", false)};
        final boolean[] plan1Activo11 = {preferenceManager.getBoolean("dia11", false)};
        final boolean[] plan1Activo12 = {preferenceManager.getBoolean("dia12", false)};
        final boolean[] plan1Activo13 = {preferenceManager.getBoolean("dia13", false)};
        final boolean[] plan1Activo14 = {preferenceManager.getBoolean("dia14", false)};
        final boolean[] plan1Activo15 = {preferenceManager.getBoolean("dia15", false)};
        final boolean[] plan1Activo16 = {preferenceManager.getBoolean("dia16", false)};
        final boolean[] plan1Activo17 = {preferenceManager.getBoolean("dia17", false)};
        final boolean[] plan1Activo18 = {preferenceManager.getBoolean("dia18", false)};
        final boolean[] plan1Activo19 = {preferenceManager.getBoolean("dia19", false)};
        final boolean[] plan1Activo20 = {preferenceManager.getBoolean("dia20", false)};
        final boolean[] plan1Activo21 = {preferenceManager.getBoolean("dia21", false)};
        final boolean[] plan1Activo22 = {preferenceManager.getBoolean("dia22", false)};
        final boolean[] plan1Activo23 = {preferenceManager.getBoolean("dia23", false)};
        final boolean[] plan1Activo24 = {preferenceManager.getBoolean("dia24", false)};
        final boolean[] plan1Activo25 = {preferenceManager.getBoolean("dia25", false)};
        final boolean[] plan1Activo26 = {preferenceManager.getBoolean("dia26", false)};
        final boolean[] plan1Activo27 = {preferenceManager.getBoolean("dia27", false)};
        final boolean[] plan1Activo28 = {preferenceManager.getBoolean("dia28", false)};

        //Pilla la configuracion de la actividad en funcion del día
        if (plan1Activo01[0]){
            // The else-if chain takes the first true flag from day 01 to 28, so the lowest active
            // day wins. Example: dia01 false, dia03 and dia07 true gives Dia03's values. Each
            // branch reads that day's own field names into the same six fields.
            introText = Dia01.exerciseTitle4;
            title = Dia01.exerciseTitle5;//Titulo del siguiente ejercicio
            description = Dia01.exerciseDesc5;
            gifUrl = Dia01.exerciseGif5;
            videoUrl = Dia01.exerciseVideo5;
            // Kept as a string here; it is parsed into totalSeconds further down.
            restSeconds =  Dia01.secsRest;//Tiempo de descanso
        } else if (plan1Activo02[0]) {
            introText = Dia02.title04;
            title = Dia02.title05;
            description = Dia02.desc05;
            gifUrl = Dia02.gif05;
            videoUrl = Dia02.video05;
            restSeconds = Dia02.restSeconds;
        } else if (plan1Activo03[0]) {
            introText = Dia03.title04;
            title = Dia03.title05;
            description = Dia03.desc05;
            gifUrl = Dia03.gif05;
            videoUrl = Dia03.video05;
            restSeconds = Dia03.restSeconds;
        } else if (plan1Activo04[0]) {
            introText = Dia04.title04;
            title = Dia04.title05;
            description = Dia04.desc05;
            gifUrl = Dia04.gif05;
            videoUrl = Dia04.video05;
            restSeconds =  Dia04.restSeconds;
        } else if (plan1Activo05[0]) {
            introText = Dia05.title04;
            title = Dia05.title05;
            description = Dia05.desc05;
            gifUrl = Dia05.gif05;
            videoUrl = Dia05.video05;
            restSeconds = Dia05.restSeconds;
        } else if (plan1Activo06[0]) {
            introText = Dia06.exerciseTitle04;
            title = Dia06.exerciseTitle05;
            description = Dia06.exerciseDesc12;
            gifUrl = Dia06.gifUrl05;
            videoUrl = Dia06.videoUrl05;
            restSeconds = Dia06.restSeconds;
        } else if (plan1Activo07[0]) {
            introText = Dia07.title04;
            title = Dia07.title05;
            description = Dia07.desc05;
            gifUrl = Dia07.gif05;
            videoUrl = Dia07.video05;
            restSeconds = Dia07.restSeconds;
        } else if (plan1Activo08[0]) {
            introText = Dia08.title04;
            title = Dia08.title05;
            description = Dia08.desc05;
            gifUrl = Dia08.gif05;
            videoUrl = Dia08.video05;
            restSeconds = Dia08.restSeconds;
        } else if (plan1Activo09[0]) {
            introText = Dia09.title04;
            title = Dia09.title05;
            description = Dia09.desc05;
            gifUrl = Dia09.gifUrl05;
            videoUrl = Dia09.videoUrl05;
            restSeconds = Dia09.restSecs;
        } else if (plan1Activo10[0]) {
            introText = Dia10.title04;
            title = Dia10.title05;
            description = Dia10.description05;
            gifUrl = Dia10.gifUrl05;
            videoUrl = Dia10.videoUrl05;
            restSeconds = Dia10.restSeconds;
        } else if (plan1Activo11[0]) {
            introText = Dia11.exercise4Title;
            title = Dia11.exercise5Title;
            description = Dia11.exercise5Desc;
            gifUrl = Dia11.exercise5Gif;
            videoUrl = Dia11.exercise5Video;
            restSeconds = Dia11.restSeconds;
        } else if (plan1Activo12[0]) {
            introText = Dia12.exerciseTitle4;
            title = Dia12.exerciseTitle5;
            description = Dia12.exerciseDesc5;
            gifUrl = Dia12.exerciseGif5;
            videoUrl = Dia12.exerciseVideo5;
            restSeconds = Dia12.restSeconds;
        } else if (plan1Activo13[0]) {
            introText = Dia13.exerciseTitle4;
            title = Dia13.exerciseTitle5;
            description = Dia13.exerciseDesc5;
            gifUrl = Dia13.exerciseGif5;
            videoUrl = Dia13.exerciseVideo5;
            restSeconds = Dia13.restSeconds;
        } else if (plan1Activo14[0]) {
            introText = Dia14.title04;
            title = Dia14.title05;
            description = Dia14.desc05;
            gifUrl = Dia14.gifUrl05;
            videoUrl = Dia14.video05;
            restSeconds = Dia14.restSeconds;
        } else if (plan1Activo15[0]) {
            introText = Dia15.title4;
            title = Dia15.title5;
            description = Dia15.desc5;
            gifUrl = Dia15.gifUrl5;
            videoUrl = Dia15.videoUrl5;
            restSeconds = Dia15.restSeconds;
        } else if (plan1Activo16[0]) {
            introText = Dia16.exerciseTitle04;
            title = Dia16.exerciseTitle05;
            description = Dia16.exerciseDesc05;
            gifUrl = Dia16.exerciseGif05;
            videoUrl =Dia16.exerciseVideo05;
            restSeconds = Dia16.restSecs;
        } else if (plan1Activo17[0]) {
            introText = Dia17.exercise4Title;
            title = Dia17.exercise5Title;
            description = Dia17.exercise5Desc;
            gifUrl = Dia17.exercise5Gif;
            videoUrl = Dia17.exercise5Video;
            restSeconds = Dia17.restSeconds;
        } else if (plan1Activo18[0]) {
            introText = Dia18.exerciseTitle4;
            title = Dia18.exerciseTitle5;
            description = Dia18.exerciseDesc5;
            gifUrl = Dia18.exerciseGifUrl5;
            videoUrl = Dia18.exerciseVideoUrl5;
            restSeconds = Dia18.restSeconds;
        } else if (plan1Activo19[0]) {
            introText = Dia19.exerciseTitle4;
            title = Dia19.exerciseTitle5;
            description = Dia19.exerciseDesc5;
            gifUrl = Dia19.exerciseGif5;
            videoUrl = Dia19.exerciseVideo5;
            restSeconds = Dia19.restSeconds;
        } else if (plan1Activo20[0]) {
            introText = Dia20.exerciseTitle4;
            title = Dia20.exerciseTitle5;
            description = Dia20.exerciseDesc5;
            gifUrl = Dia20.exerciseGif5;
            videoUrl = Dia20.exerciseVideo5;
            restSeconds = Dia20.restSeconds;
        } else if (plan1Activo21[0]) {
            introText = Dia21.title04;
            title = Dia21.title05;
            description = Dia21.description05;
            gifUrl = Dia21.gif05;
            videoUrl = Dia21.video05;
            restSeconds = Dia21.restSeconds;
        } else if (plan1Activo22[0]) {
            introText = Dia22.exerciseTitle4;
            title = Dia22.exerciseTitle5;
            description = Dia22.exerciseDesc5;
            gifUrl = Dia22.exerciseGifUrl5;
            videoUrl = Dia22.exerciseVideoUrl5;
            restSeconds = Dia22.restSeconds;
        } else if (plan1Activo23[0]) {
            introText = Dia23.exerciseTitle04;
            title = Dia23.exerciseTitle05;
            description = Dia23.exerciseDesc05;
            gifUrl = Dia23.gifUrl05;
            videoUrl = Dia23.videoUrl05;
            restSeconds = Dia23.restSecs;
        } else if (plan1Activo24[0]) {
            introText = Dia24.exercise4Title;
            title = Dia24.exercise5Title;
            description = Dia24.exercise5Desc;
            gifUrl = Dia24.exercise5Gif;
            videoUrl = Dia24.exercise5Video;
            restSeconds = Dia24.restSeconds;
        } else if (plan1Activo25[0]) {
            introText = Dia25.exerciseTitle04;
            title = Dia25.exerciseTitle05;
            description = Dia25.exerciseDesc05;
            gifUrl = Dia25.exerciseGif05;
            videoUrl = Dia25.exerciseVideo05;
            restSeconds = Dia25.restSeconds;
        } else if (plan1Activo26[0]) {
            introText = Dia26.title4;
            title = Dia26.title5;
            description = Dia26.desc5;
            gifUrl = Dia26.gifUrl5;
            videoUrl = Dia26.videoUrl5;
            restSeconds = Dia26.timeRest;
        } else if (plan1Activo27[0]) {
            introText = Dia27.titulo04;
            title = Dia27.titulo05;
            description = Dia27.desc05;
            gifUrl = Dia27.gif05;
            videoUrl = Dia27.video05;
            restSeconds = Dia27.durationRest;
        } else if (plan1Activo28[0]) {
            introText = Dia28.exerciseTitle4;
            title = Dia28.exerciseTitle5;
            description = Dia28.exerciseDesc5;
            gifUrl = Dia28.exerciseGif5;
            videoUrl = Dia28.exerciseVideo5;
            restSeconds = Dia28.restSeconds;
        }

        //Genera el titulo de la actividad
        TextView ejercicioText5 = ejercicioView.findViewById(R.id.titulo);
        // Shows the exercise that follows this rest, not the one just finished.
        ejercicioText5.setText(title);

        //Crea el gif view para la animación del ejercicio
        gifView = ejercicioView.findViewById(R.id.gifImageView);
        // Glide with this fragment ties the gif load to the fragment's lifecycle and loads gifUrl
        // into the view asynchronously.
        Glide.with(ExercisePauseFragment6.this).load(gifUrl).into(gifView);

        //Icono de los detalles del ejercicio
        ImageView infoEjer5 = ejercicioView.findViewById(R.id.ejer5);
        infoEjer5.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape from its alpha and fills it with the dark red colour.
        infoEjer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Raw pixels, not dp, set on the existing layout params before the first layout pass.
        infoEjer5.getLayoutParams().height = 100;
        // Captures the current values in locals for the click listener, so the extras use what was
        // chosen here even if the fields change later.
        String titulo = title;
        String desc = description;
        String gif = gifUrl;
        String video = videoUrl;
        LinearLayout infoEjer = ejercicioView.findViewById(R.id.info);
        infoEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Para la animación
                gifView.stopAnimation();
                // Opening details stops the countdown at its next tick; only the continue button
                // restarts it.
                paused = true;
                // The detail screen receives the title, description, gif and video under the keys
                // titulo, desc, gif and video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        //Añade el texto de la vista de "preparate" despues de pausa
        TextView pausaFin = ejercicioView.findViewById(R.id.textPausa);
        // The text here stays fixed, unlike the timer text, which every tick updates.
        pausaFin.setText(R.string.preparate);

        // The default preferences hold the "voz" (speech) and "pito" (beep) toggles, both treated
        // as on when absent.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Example: "30" gives 30. A non-numeric or null string makes parseInt throw
        // NumberFormatException, and then the view is never returned.
        totalSeconds = Integer.parseInt(restSeconds); // Total time in seconds

        progressBar = ejercicioView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees flips it, so the fill shrinks from the opposite end as
        // progress falls from 100 towards 0.
        progressBar.setRotation(180); // Rotacion
        timerText = ejercicioView.findViewById(R.id.timer);//Timer

        // Text to Speech
        voiceHelper = new SpeechHelper(); // TTS
        // Initialised once per view; the listeners and the timer's onFinish reuse this helper.
        voiceHelper.init(getContext());

        // Multiplied as int, then widened to long. Example: 30 s gives 30000 ms.
        long countdownMillis = (totalSeconds * 1000); // Calculate total time in milliseconds

        //para la animación
        ImageView pause = ejercicioView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Para la animación
                gifView.stopAnimation();
                paused = true;
                // The pause announcement is spoken only when the voz preference is on; the
                // animation and countdown stop either way.
                if(preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(pause);
                }
            }
        });

        //Para ir al ejercicio anterior
        ImageView left = ejercicioView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel at its next tick and makes
                // onFinish return without navigating, so only this replace takes effect.
                paused = true;
                leaving = true;
                if(preferences.getBoolean("voz", true)) {
                    // Announces the previous exercise the user is returning to.
                    voiceHelper.speak(introText); // Announcement
                }
                replaceFragment(new ExerciseFragment9());
            }
        });

        //Para ir al ejercicio siguiente
        ImageView  right = ejercicioView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flag handling as the left button, but it goes forward to ExerciseFragment10
                // and speaks the upcoming title.
                paused = true;
                leaving = true;
                if(preferences.getBoolean("voz", true)) {
                    voiceHelper.speak(title);
                }
                replaceFragment(new ExerciseFragment10());
            }
        });

        ImageView continuar = ejercicioView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue clears both flags and restarts the gif. It works whether or not the
                // screen was paused, because the current timer is always replaced.
                if(preferences.getBoolean("voz", true)) {
                    String resume = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(resume);
                }
                gifView.startAnimation();
                paused = false;
                leaving = false;
                // Starts a fresh countdown from the saved remaining time rather than resuming the
                // earlier timer, which is cancelled here.
                if (timer != null) {
                    timer.cancel();
                }
                // Runs only for what is left of the rest. Unlike the first timer, its onFinish
                // navigates without a beep, speech or progress reset.
                timer = new TickCountdownTimer(remainingMillis, 100)
                {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || leaving) {
                            cancel(); // Stop timer if paused or leaving
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // millis / (totalSeconds*10) gives the percent of time left. Example:
                            // 30 s total and 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10)); // Porcentaje de tiempo restante
                            progressBar.setProgress(progress);

                            // Stored on every tick so another pause and continue resumes from the
                            // latest value.
                            remainingMillis = millisUntilFinished; // Save remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A stale finish after pause or leave must not navigate, or it would
                        // override the user's choice or the paused state.
                        if (paused || leaving) {
                            return;
                        }
                        //Cambia al ejercicio siguiente
                        replaceFragment(new ExerciseFragment10());
                    }
                };
                timer.start();
            }
        });

        // Timer
        if (timer != null) {
            // If onCreateView runs again on the same instance, the older countdown is stopped so
            // that two timers don't update the same views.
            timer.cancel();
        }
        // The first countdown of the full rest, started as soon as the view is built. Its
        // callbacks update the same fields that the continue timer uses.
        timer = new TickCountdownTimer(countdownMillis, 100)
        { // Counting down every 100 milliseconds
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    // cancel() inside onTick stops further ticks. remainingMillis keeps the value
                    // from the previous tick, so resuming can lose up to about one 100 ms step.
                    cancel(); // Stop timer if paused or leaving
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percent formula as the continue timer. The bar starts near 100 because
                    // millisUntilFinished begins close to countdownMillis.
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10)); // Porcentaje de tiempo restante
                    progressBar.setProgress(progress);

                    // Continue reads this value when it builds its replacement timer.
                    remainingMillis = millisUntilFinished; // Save remaining time
                }
            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                // Reproduce el aviso de cambio de ejercicio
                if(preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if(preferences.getBoolean("voz", true)) {
                    voiceHelper.speak(title);
                }
                // The last tick can land above zero, so the bar is emptied explicitly before
                // leaving.
                progressBar.setProgress(0);

                //Cambia al ejercicio siguiente
                replaceFragment(new ExerciseFragment10());
            }
        };
        timer.start(); // Start the timer

        return ejercicioView;
    }

    @Override
    public void onPause() {
        // Leaving the screen sets paused, so the countdown stops at its next tick and onFinish
        // won't navigate while the fragment is in the background.
        super.onPause();
        //Para la animación
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        // Only the animation restarts here. The countdown stays stopped after onPause until
        // continue is pressed.
        super.onStart();
        //Vuelve a poner la animación
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The animation is stopped again here to match onStart; paused is left as onPause set it.
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever is in content_main through the parent fragment manager. The transaction is
     * not added to the back stack, so Back does not return to this rest screen. commit() runs the
     * change asynchronously.
     */
    public void replaceFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
