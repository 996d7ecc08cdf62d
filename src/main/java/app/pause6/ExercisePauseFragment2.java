/*
 * Runs the rest countdown between two exercises of whichever plan day is flagged active in the
 * "EstPlan1" preferences, then moves on to the next exercise screen. onCreateView picks that day's
 * texts, GIF address and rest seconds, fills the view, wires the buttons and starts a countdown.
 * The shared flags isPaused and isBeingNavigated are set by the buttons and by onPause, and they
 * make any running countdown cancel itself on its next tick. remainingTimeMillis keeps the last
 * tick's value so the resume button can start a fresh countdown from there. When a countdown
 * finishes unpaused, or the right button is pressed, ExerciseFragment3 replaces this fragment; the
 * left button goes to ExerciseFragment2.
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

import app.exercise18.ExerciseFragment2;
import app.exercise18.ExerciseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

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

/**
 * Keeps its countdown state in fields rather than locals because the anonymous listeners and
 * timers created in onCreateView read and write them long after that method has returned.
 */
public class ExercisePauseFragment2 extends Fragment {

    /**
     * Loaded by Glide in onCreateView and started or stopped by the listeners and lifecycle
     * methods; onPause, onStart and onStop dereference it, so they rely on onCreateView having run
     * first.
     */
    private GifImageView imageGif;
    /**
     * Rest length in whole seconds, parsed from result; it is also the divisor in the progress
     * formula, so it must be nonzero once the countdown ticks.
     */
    private  int duration = 0;
    private TextView timerTextView;
    private ProgressBar progressBar;
    private SharedPreferences preferences;

    /**
     * Created and initialised in onCreateView; every speak call below is gated by the "voz"
     * preference, which defaults to true.
     */
    private SpeechHelper myTTS = null;
    /**
     * Set to true by the info, pause, left and right buttons and by onPause, and cleared only by
     * the resume button; a tick that sees it true cancels the countdown, and onFinish then returns
     * without navigating.
     */
    private boolean isPaused =false;
    /**
     * Only the latest countdown is referenced here; the resume button cancels the old one before
     * replacing it.
     */
    private TickCountdownTimer timer;

    /**
     * Static, so one value is shared by every instance of this class; it holds the chosen day's
     * rest seconds as text and is parsed into duration.
     */
    public static String result;
    /**
     * Set by the left and right buttons so that a countdown still running cannot call showFragment
     * again after the button has already navigated.
     */
    private boolean isBeingNavigated = false;
    /**
     * Filled by the day branch below; on a fresh instance they stay null if no day flag is true.
     */
    String nextExerciseText, titleText, gifUrl, textSpeech, desExercice;
    /**
     * Last millisUntilFinished written by a running tick and the starting value for the countdown
     * the resume button creates; it is 0 until the first tick.
     */
    private long remainingTimeMillis=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // container only supplies layout parameters.
        View vistaPausa = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        SharedPreferences preferencesPlan = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);

        // Which plan day is active
        final boolean[] daySelected01 = {preferencesPlan.getBoolean("dia01", true)};
        // Each one-element array holds one stored flag and only index 0 is read; dia01 defaults to
        // true and all the others to false, so with nothing stored the chain below selects day 1.
        final boolean[] daySelected02 = {preferencesPlan.getBoolean("dia02", false)};
        final boolean[] daySelected03 = {preferencesPlan.getBoolean("dia03", false)};
        final boolean[] daySelected04 = {preferencesPlan.getBoolean("dia04", false)};
        final boolean[] daySelected05 = {preferencesPlan.getBoolean("dia05", false)};
        final boolean[] daySelected06 = {preferencesPlan.getBoolean("dia06", false)};
        final boolean[] daySelected07 = {preferencesPlan.getBoolean("dia07", false)};
        final boolean[] daySelected08 = {preferencesPlan.getBoolean("dia08", false)};
        final boolean[] daySelected09 = {preferencesPlan.getBoolean("dia09", false)};
        final boolean[] daySelected10 = {preferencesPlan.getBoolean("dia10", false)};
        final boolean[] daySelected11 = {preferencesPlan.getBoolean("dia11", false)};
        final boolean[] daySelected12 = {preferencesPlan.getBoolean("dia12", false)};
        final boolean[] daySelected13 = {preferencesPlan.getBoolean("dia13", false)};
        final boolean[] daySelected14 = {preferencesPlan.getBoolean("dia14", false)};
        final boolean[] daySelected15 = {preferencesPlan.getBoolean("dia15", false)};
        final boolean[] daySelected16 = {preferencesPlan.getBoolean("dia16", false)};
        final boolean[] daySelected17 = {preferencesPlan.getBoolean("dia17", false)};
        final boolean[] daySelected18 = {preferencesPlan.getBoolean("dia18", false)};
        final boolean[] daySelected19 = {preferencesPlan.getBoolean("dia19", false)};
        final boolean[] daySelected20 = {preferencesPlan.getBoolean("dia20", false)};
        final boolean[] daySelected21 = {preferencesPlan.getBoolean("dia21", false)};
        final boolean[] daySelected22 = {preferencesPlan.getBoolean("dia22", false)};
        final boolean[] daySelected23 = {preferencesPlan.getBoolean("dia23", false)};
        final boolean[] daySelected24 = {preferencesPlan.getBoolean("dia24", false)};
        final boolean[] daySelected25 = {preferencesPlan.getBoolean("dia25", false)};
        final boolean[] daySelected26 = {preferencesPlan.getBoolean("dia26", false)};
        final boolean[] daySelected27 = {preferencesPlan.getBoolean("dia27", false)};
        final boolean[] daySelected28 = {preferencesPlan.getBoolean("dia28", false)};

        // The first true flag in order 01 to 28 wins, so if several are stored true the lowest day
        // number is used; each branch reads the same six values under that day class's own field
        // names.
        if (daySelected01[0] == true) {
            nextExerciseText = Dia01.exerciseTitle11;
            titleText = Dia01.exerciseTitle12;
            desExercice = Dia01.exerciseDesc12;
            gifUrl = Dia01.exerciseGif12;
            textSpeech = Dia01.exerciseVideo12;
            result = Dia01.secsRest;
        }

        else if (daySelected02[0] == true) {
            nextExerciseText = Dia02.title11;
            titleText = Dia02.title12;
            desExercice = Dia02.desc12;
            gifUrl = Dia02.gif12;
            textSpeech = Dia02.video12;
            result = Dia02.restSeconds;
        }

        else if (daySelected03[0] == true) {
            nextExerciseText = Dia03.title11;
            titleText = Dia03.title12;
            desExercice = Dia03.desc12;
            gifUrl = Dia03.gif12;
            textSpeech = Dia03.video12;
            result = Dia03.restSeconds;
        }
        else if (daySelected04[0] == true) {
            nextExerciseText = Dia04.title11;
            titleText = Dia04.title12;
            desExercice = Dia04.desc12;
            gifUrl = Dia04.gif12;
            textSpeech = Dia04.video12;
            result = Dia04.restSeconds;
        }
        else if (daySelected05[0] == true) {
            nextExerciseText = Dia05.title11;
            titleText = Dia05.title12;
            desExercice = Dia05.desc12;
            gifUrl = Dia05.gif12;
            textSpeech = Dia05.video12;
            result = Dia05.restSeconds;
        }

        else if (daySelected06[0] == true) {
            nextExerciseText = Dia06.exerciseTitle11;
            titleText = Dia06.exerciseTitle12;
            desExercice = Dia06.exerciseDesc20;
            gifUrl = Dia06.gifUrl12;
            textSpeech = Dia06.videoUrl12;
            result = Dia06.restSeconds;
        }
        else if (daySelected07[0] == true) {
            nextExerciseText = Dia07.title11;
            titleText = Dia07.title12;
            desExercice = Dia07.desc12;
            gifUrl = Dia07.gif12;
            textSpeech = Dia07.video12;
            result = Dia07.restSeconds;
        }
        else if (daySelected08[0] == true) {
            nextExerciseText = Dia08.title11;
            titleText = Dia08.title12;
            desExercice = Dia08.desc12;
            gifUrl = Dia08.gif12;
            textSpeech = Dia08.video12;
            result = Dia08.restSeconds;
        }
        else if (daySelected09[0] == true) {
            nextExerciseText = Dia09.title11;
            titleText = Dia09.title12;
            desExercice = Dia09.desc12;
            gifUrl = Dia09.gifUrl12;
            textSpeech = Dia09.videoUrl12;
            result = Dia09.restSecs;
        }
        else if (daySelected10[0] == true) {
            nextExerciseText = Dia10.title11;
            titleText = Dia10.title12;
            desExercice = Dia10.description12;
            gifUrl = Dia10.gifUrl12;
            textSpeech = Dia10.videoUrl12;
            result = Dia10.restSeconds;
        }
        else if (daySelected11[0] == true) {
            nextExerciseText = Dia11.exercise11Title;
            titleText = Dia11.exercise12Title;
            desExercice = Dia11.exercise12Desc;
            gifUrl = Dia11.exercise12Gif;
            textSpeech = Dia11.exercise12Video;
            result = Dia11.restSeconds;
        }

        else if (daySelected12[0] == true) {
            nextExerciseText = Dia12.exerciseTitle11;
            titleText = Dia12.exerciseTitle12;
            desExercice = Dia12.exerciseDesc12;
            gifUrl = Dia12.exerciseGif12;
            textSpeech = Dia12.exerciseVideo12;
            result = Dia12.restSeconds;
        }

        else if (daySelected13[0] == true) {
            nextExerciseText = Dia13.exerciseTitle11;
            titleText = Dia13.exerciseTitle12;
            desExercice = Dia13.exerciseDesc12;
            gifUrl = Dia13.exerciseGif12;
            textSpeech = Dia13.exerciseVideo12;
            result = Dia13.restSeconds;
        }

        else if (daySelected14[0] == true) {
            nextExerciseText = Dia14.title11;
            titleText = Dia14.title12;
            desExercice = Dia14.desc12;
            gifUrl = Dia14.gifUrl12;
            textSpeech = Dia14.video12;
            result = Dia14.restSeconds;
        }
        else if (daySelected15[0] == true) {
            nextExerciseText = Dia15.title11;
            titleText = Dia15.title12;
            desExercice = Dia15.desc12;
            gifUrl = Dia15.gifUrl12;
            textSpeech = Dia15.videoUrl12;
            result = Dia15.restSeconds;
        }
        else if (daySelected16[0] == true) {
            nextExerciseText = Dia16.exerciseTitle11;
            titleText = Dia16.exerciseTitle12;
            desExercice = Dia16.exerciseDesc12;
            gifUrl = Dia16.exerciseGif12;
            textSpeech = Dia16.exerciseVideo12;
            result = Dia16.restSecs;
        }

        else if (daySelected17[0] == true) {
            nextExerciseText = Dia17.exercise11Title;
            titleText = Dia17.exercise12Title;
            desExercice = Dia17.exercise12Desc;
            gifUrl = Dia17.exercise12Gif;
            textSpeech = Dia17.exercise12Video;
            result = Dia17.restSeconds;
        }

        else if (daySelected18[0] == true) {
            nextExerciseText = Dia18.exerciseTitle11;
            titleText = Dia18.exerciseTitle12;
            desExercice = Dia18.exerciseDesc12;
            gifUrl = Dia18.exerciseGifUrl12;
            textSpeech = Dia18.exerciseVideoUrl12;
            result = Dia18.restSeconds;
        }

        else if (daySelected19[0] == true) {
            nextExerciseText = Dia19.exerciseTitle11;
            titleText = Dia19.exerciseTitle12;
            desExercice = Dia19.exerciseDesc12;
            gifUrl = Dia19.exerciseGif12;
            textSpeech = Dia19.exerciseVideo12;
            result = Dia19.restSeconds;
        }

        else if (daySelected20[0] == true) {
            nextExerciseText = Dia20.exerciseTitle11;
            titleText = Dia20.exerciseTitle12;
            desExercice = Dia20.exerciseDesc12;
            gifUrl = Dia20.exerciseGif12;
            textSpeech = Dia20.exerciseVideo12;
            result = Dia20.restSeconds;
        }
        else if (daySelected21[0] == true) {
            nextExerciseText = Dia21.title11;
            titleText = Dia21.title12;
            desExercice = Dia21.description12;
            gifUrl = Dia21.gif12;
            textSpeech = Dia21.video12;
            result = Dia21.restSeconds;
        }

        else if (daySelected22[0] == true) {
            nextExerciseText = Dia22.exerciseTitle11;
            titleText = Dia22.exerciseTitle12;
            desExercice = Dia22.exerciseDesc12;
            gifUrl = Dia22.exerciseGifUrl12;
            textSpeech = Dia22.exerciseVideoUrl12;
            result = Dia22.restSeconds;
        }
        else if (daySelected23[0] == true) {
            nextExerciseText = Dia23.exerciseTitle11;
            titleText = Dia23.exerciseTitle12;
            desExercice = Dia23.exerciseDesc12;
            gifUrl = Dia23.gifUrl12;
            textSpeech = Dia23.videoUrl12;
            result = Dia23.restSecs;
        }

        else if (daySelected24[0] == true) {
            nextExerciseText = Dia24.exercise11Title;
            titleText = Dia24.exercise12Title;
            desExercice = Dia24.exercise12Desc;
            gifUrl = Dia24.exercise12Gif;
            textSpeech = Dia24.exercise12Video;
            result = Dia24.restSeconds;
        }

        else if (daySelected25[0] == true) {
            nextExerciseText = Dia25.exerciseTitle11;
            titleText = Dia25.exerciseTitle12;
            desExercice = Dia25.exerciseDesc12;
            gifUrl = Dia25.exerciseGif12;
            textSpeech = Dia25.exerciseVideo12;
            result = Dia25.restSeconds;
        }

        else if (daySelected26[0] == true) {
            nextExerciseText = Dia26.title11;
            titleText = Dia26.title12;
            desExercice = Dia26.desc12;
            gifUrl = Dia26.gifUrl12;
            textSpeech = Dia26.videoUrl12;
            result = Dia26.timeRest;
        }

        else if (daySelected27[0] == true) {
            nextExerciseText = Dia27.titulo11;
            titleText = Dia27.titulo12;
            desExercice = Dia27.desc12;
            gifUrl = Dia27.gif12;
            textSpeech = Dia27.video12;
            result = Dia27.durationRest;
        }
        else if (daySelected28[0] == true) {
            nextExerciseText = Dia28.exerciseTitle11;
            titleText = Dia28.exerciseTitle12;
            desExercice = Dia28.exerciseDesc12;
            gifUrl = Dia28.exerciseGif12;
            textSpeech = Dia28.exerciseVideo12;
            result = Dia28.restSeconds;
        }

        ((TextView) vistaPausa.findViewById(R.id.titulo)).setText(titleText);

        // Glide.with(this) ties the load to this fragment's lifecycle, so the request is cleared
        // when the fragment is destroyed.
        imageGif = vistaPausa.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(imageGif);


        // SRC_IN keeps the icon's shape and replaces its colours with the dark red tint.
        ImageView ejercicio = vistaPausa.findViewById(R.id.ejer12);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams sizes are in pixels; setting the height here, before the first layout pass,
        // takes effect without a requestLayout call.
        ejercicio.getLayoutParams().height = 100;

        // The info listener sends these local copies, which hold the values as they stood after
        // the day branch.
        String finalTitleText = titleText;
        String finalDesExercice = desExercice;
        String finalGifUrl = gifUrl;
        String finalTextSpeech = textSpeech;
        ((LinearLayout) vistaPausa.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused makes the running countdown cancel itself
                // on its next tick; nothing resumes it on return from the detail screen, so the
                // user must press the resume button.
                imageGif.stopAnimation();
                isPaused = true;
                // The detail screen receives four extras keyed "titulo", "desc", "gif" and
                // "video"; textSpeech is the value sent under "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitleText);
                intent.putExtra("desc", finalDesExercice);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalTextSpeech);
                startActivity(intent);
            }
        });

       ((TextView) vistaPausa.findViewById(R.id.textPausa)).setText(R.string.preparate);


        // Inicializar preferences y duration
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // result must be a decimal integer string: null or non-numeric text throws
        // NumberFormatException and view creation fails. For "30", duration is 30 and totalTime
        // below is 30 * 1000 = 30000 ms, computed in int before widening to long.
        duration =  Integer.parseInt(result);

        // Referencia a la barra de progreso
        progressBar = vistaPausa.findViewById(R.id.progressBar);

        // Girar la barra de progreso 180 grados
        progressBar.setRotation(180);
        // Referencia al TextView del temporizador
        timerTextView = vistaPausa.findViewById(R.id.timer);
        // Configurar el TextToSpeech
        myTTS = new SpeechHelper();
        // Initialised before any listener or timer can call speak.
        myTTS.init(getContext())  ;
        // Calcular el tiempo total en milisegundos para la cuenta atrás
        long totalTime = duration * 1000;

        ((ImageView) vistaPausa.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is not cancelled here but in its next onTick, so
                // remainingTimeMillis keeps the value from the last completed tick.
                imageGif.stopAnimation();
                isPaused = true;
                if(preferences.getBoolean("voz", true)){
                    String textSnPause = getResources().getString(R.string.sn_pause);
                    myTTS.speak(textSnPause);
                }

            }
        });
        ((ImageView) vistaPausa.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the countdown, on its next tick, cancels instead of
                // updating the views of a replaced fragment, and its onFinish cannot navigate a
                // second time.
                isPaused = true;

                isBeingNavigated = true;
                if (preferences.getBoolean("voz", true)) {
                    myTTS.speak(nextExerciseText);
                }
                showFragment(new ExerciseFragment2());
            }
        });
        ((ImageView) vistaPausa.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leads to the same screen the countdown reaches when it finishes, but without the
                // alert sound.
                isPaused = true;
                isBeingNavigated = true;
                if (preferences.getBoolean("voz", true)) {
                    myTTS.speak(titleText);
                }
                showFragment(new ExerciseFragment3());
            }
        });

        ((ImageView) vistaPausa.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resume button does not check whether the countdown is already running.
                // Pressing it while the timer runs cancels that timer and starts a new one.
                if (preferences.getBoolean("voz", true)) {
                    String textSnWeiter = getResources().getString(R.string.sn_weiter);
                    myTTS.speak(textSnWeiter);
                }
                // Both flags are cleared before the new countdown is built; otherwise its first
                // tick would see them and cancel it at once.
                imageGif.startAnimation();
                isPaused = false;
                isBeingNavigated = false;
                // Reanudar el temporizador desde el tiempo restante
                if (timer != null) {
                    // Cancelling the old countdown first prevents two timers from both writing
                    // remainingTimeMillis and both navigating when they finish.
                    timer.cancel();
                }
                // Starts from remainingTimeMillis rather than totalTime: paused at 12400 ms left
                // with duration 30, it resumes showing 12 and progress 12400 / 300 = 41. If
                // pressed before any tick has run, remainingTimeMillis is still 0.
                timer = new TickCountdownTimer(remainingTimeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused||isBeingNavigated){cancel();}else {// Actualizar el temporizador y el progreso

                            timerTextView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same formula as the first countdown: duration * 10 equals totalTime
                            // / 100, so the value runs from 100 at the start down to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            remainingTimeMillis = millisUntilFinished;}
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first countdown's onFinish, this one skips the alert sound,
                        // the voice announcement and the progress reset, and goes straight to
                        // ExerciseFragment3.
                        if (isPaused || isBeingNavigated) {
                            return;
                        }
                        showFragment(new ExerciseFragment3());
                    }
                };
                timer.start();
            }
        });

        // Temporizador del descanso
        if (timer != null) {
            // The timer field outlives the view, so if onCreateView runs again on this instance,
            // an earlier countdown is cancelled before the first one is created.
            timer.cancel();
        }
        // The first countdown covers the full totalTime, with 100 as the second argument.
        timer = new TickCountdownTimer(totalTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The flag check comes first: when either flag is set, the tick cancels the timer
                // and updates neither the views nor remainingTimeMillis.
                if(isPaused||isBeingNavigated){cancel();}else { // Calcular el tiempo en segundos para mostrar en el temporizador
                    // Integer division truncates, so 29950 ms left shows as 29.
                    timerTextView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso restante de la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With duration 30 the divisor is 300: 30000 ms left gives 100, 15000 gives 50
                    // and anything under 300 gives 0. A duration of 0 makes this division throw
                    // ArithmeticException.
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    remainingTimeMillis = millisUntilFinished;}
            }

            @Override
            public void onFinish() {

                // A paused or already-navigated screen does nothing here, so only the button that
                // set the flag decides where to go next.
                if (isPaused || isBeingNavigated) {
                    return;
                }
                // "pito" (default true) gates the alert sound, then "voz" gates the spoken
                // titleText before the screen changes.
                if(preferences.getBoolean("pito", true)){
                    // Alerta sonora al final de la cuenta atrás
                    AlertSound.playAlert(getContext());}
                // Anunciar por voz el ejercicio
                if (preferences.getBoolean("voz", true)) {
                  myTTS.speak(titleText);}

                // The last tick can leave a small nonzero value, so the bar is emptied explicitly
                // before leaving.
                progressBar.setProgress(0);

                showFragment(new ExerciseFragment3());


            }
        };
        // Started last so that every view and preference the ticks use has already been assigned.
        timer.start();
        return vistaPausa;
    }

    /**
     * Replaces whatever is in content_main through the parent fragment manager without adding to
     * the back stack, so Back does not return to this rest screen. The commit runs asynchronously,
     * after the current callback. The replacement then triggers this fragment's onPause, which
     * sets isPaused and stops any countdown still running.
     */
    public void showFragment(Fragment fragmentgo) {
        FragmentTransaction fragmentsTransaction = getParentFragmentManager().beginTransaction();
        fragmentsTransaction.replace(R.id.content_main, fragmentgo);
        fragmentsTransaction.commit();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Setting isPaused here makes a running countdown cancel itself on its next tick, and its
        // onFinish returns early, so no fragment commit is attempted while the host is in the
        // background.
        imageGif.stopAnimation();
        isPaused = true;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF: isPaused and the timer are left as they are, so after returning
        // the animation plays while the countdown stays stopped until the resume button is
        // pressed.
        imageGif.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF again for the stopped state; onPause has already stopped it on the usual
        // path.
        imageGif.stopAnimation();
    }


}
