/*
 * Runs the rest countdown that sits between two exercises of a day plan. onCreateView picks the
 * active day from the "EstPlan5" flags and copies that day's texts, media links and rest length
 * into fields. It then builds the view and starts a TickCountdownTimer that ticks every 100 ms.
 * The paused and navigating flags are shared by the click handlers, onPause and both timers: each
 * tick checks them and cancels its own timer once either is set, and onFinish then returns at
 * once. remainingMillis carries the time left from the ticks to the continue button, which builds
 * a fresh timer from it. When a timer finishes with both flags clear, or an arrow is pressed,
 * replaceFragment swaps in the previous or next exercise screen, with voice and beep cues gated by
 * the "voz" and "pito" default preferences.
 */
package app.pause13;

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

import app.exercise36.ExerciseFragment8;
import app.exercise36.ExerciseTimerFragment4;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseFragment5 extends Fragment {

    /**
     * Filled from the selected day class in onCreateView. title is the exercise that follows the
     * break and is spoken on forward and on finish; previousText is spoken when going back. All
     * stay null if no day flag is true.
     */
    String title, description, previousText, gifUrl, videoUrl;
    private SpeechHelper speechHelper = null;
    private ProgressBar progressBar;
    /**
     * Parsed from pauseTimeText; used both for the timer length and as the divisor that scales the
     * progress bar.
     */
    private int pauseSeconds;
    /**
     * Default shared preferences, read for "voz" and "pito"; a different store from the "EstPlan5"
     * file read in onCreateView.
     */
    private SharedPreferences preferences;
    /**
     * Once true, a running timer cancels itself on its next tick and its onFinish does nothing;
     * only the continue button sets it back to false.
     */
    private boolean paused = false; // Bandera para controlar si el temporizador está en pausa
    /**
     * The one timer this fragment drives; each place that creates a new one cancels the previous
     * one first.
     */
    private TickCountdownTimer timer;
    /**
     * Written only by onTick while the timer runs, so it stays 0 until the first tick and keeps
     * the last value after a cancel.
     */
    private long remainingMillis = 0;
    /**
     * Set by the back and forward arrows and cleared only by continue; it keeps a finishing timer
     * from issuing a second replaceFragment after an arrow has already navigated.
     */
    private boolean navigating = false; // Bandera para controlar la navegación entre fragmentos
    /**
     * Static, so one value is shared by every instance and survives from one instance to the next;
     * if no day flag matches, the last assigned value is what gets parsed.
     */
    public static String pauseTimeText;
    private TextView timerText;
    /**
     * Kept as a field because the lifecycle methods start and stop its animation.
     */
    private GifImageView gifView;

    /**
     * Selects the day, fills the fields, wires the five click areas and starts the first
     * countdown; the view is returned with the timer already running.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // One boolean per day, keys "dia01" to "dia28", in a private preferences file.
        SharedPreferences preferenciasSel = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);
        //Se obtuvieron los valores de las preferencias compartidas
        final boolean[] dia01 = {preferenciasSel.getBoolean("dia01", true)};
        // dia01 defaults to true and every later day to false, so with nothing stored the first
        // day is chosen; only element [0] of each one-element array is read.
        final boolean[] dia02 = {preferenciasSel.getBoolean("dia02", false)};
        final boolean[] dia03 = {preferenciasSel.getBoolean("dia03", false)};
        final boolean[] dia04 = {preferenciasSel.getBoolean("dia04", false)};
        final boolean[] dia05 = {preferenciasSel.getBoolean("dia05", false)};
        final boolean[] dia06 = {preferenciasSel.getBoolean("dia06", false)};
        final boolean[] dia07 = {preferenciasSel.getBoolean("dia07", false)};
        final boolean[] dia08 = {preferenciasSel.getBoolean("dia08", false)};
        final boolean[] dia09 = {preferenciasSel.getBoolean("dia09", false)};
        final boolean[] dia10 = {preferenciasSel.getBoolean("dia10", false)};
        final boolean[] dia11 = {preferenciasSel.getBoolean("dia11", false)};
        final boolean[] dia12 = {preferenciasSel.getBoolean("dia12", false)};
        final boolean[] dia13 = {preferenciasSel.getBoolean("dia13", false)};
        final boolean[] dia14 = {preferenciasSel.getBoolean("dia14", false)};
        final boolean[] dia15 = {preferenciasSel.getBoolean("dia15", false)};
        final boolean[] dia16 = {preferenciasSel.getBoolean("dia16", false)};
        final boolean[] dia17 = {preferenciasSel.getBoolean("dia17", false)};
        final boolean[] dia18 = {preferenciasSel.getBoolean("dia18", false)};
        final boolean[] dia19 = {preferenciasSel.getBoolean("dia19", false)};
        final boolean[] dia20 = {preferenciasSel.getBoolean("dia20", false)};
        final boolean[] dia21 = {preferenciasSel.getBoolean("dia21", false)};
        final boolean[] dia22 = {preferenciasSel.getBoolean("dia22", false)};
        final boolean[] dia23 = {preferenciasSel.getBoolean("dia23", false)};
        final boolean[] dia24 = {preferenciasSel.getBoolean("dia24", false)};
        final boolean[] dia25 = {preferenciasSel.getBoolean("dia25", false)};
        final boolean[] dia26 = {preferenciasSel.getBoolean("dia26", false)};
        final boolean[] dia27 = {preferenciasSel.getBoolean("dia27", false)};
        final boolean[] dia28 = {preferenciasSel.getBoolean("dia28", false)};


        // The first true flag in day order wins: with dia01 stored false and both dia02 and dia05
        // true, Dia02 is used. If none is true, no branch runs and nothing is assigned.
        if (dia01[0]){
            // Every branch copies the same six values: the title numbered 6, then the title,
            // description, gif and video numbered 7, then the rest seconds. Only the member names
            // differ between day classes.
            previousText = Dia01.exerciseTitle6;
            title = Dia01.exerciseTitle7;
            description =Dia01.exerciseDesc7;
            gifUrl = Dia01.exerciseGif7;
            videoUrl = Dia01.exerciseVideo7;
            pauseTimeText = Dia01.restSeconds;
        } else if (dia02[0]) {
            previousText = Dia02.title06;
            title = Dia02.title07;
            description =Dia02.desc07;
            gifUrl = Dia02.gif07;
            videoUrl = Dia02.video07;
            pauseTimeText = Dia02.restSecs;
        } else if (dia03[0]) {
            previousText = Dia03.title06;
            title = Dia03.title07;
            description =Dia03.desc07;
            gifUrl = Dia03.gif07;
            videoUrl = Dia03.video07;
            pauseTimeText = Dia03.restSeconds;
        } else if (dia04[0]) {
            previousText = Dia04.Exercise6Title;
            title = Dia04.Exercise7Title;
            description =Dia04.Exercise7Desc;
            gifUrl = Dia04.Exercise7Gif;
            videoUrl = Dia04.Exercise7Video;
            pauseTimeText = Dia04.restSeconds;
        } else if (dia05[0]) {
            previousText = Dia05.exerciseTitle6;
            title = Dia05.exerciseTitle7;
            description =Dia05.exerciseDesc7;
            gifUrl = Dia05.exerciseGif7;
            videoUrl = Dia05.exerciseVideo7;
            pauseTimeText = Dia05.restSeconds;
        } else if (dia06[0]) {
            previousText = Dia06.titleEx6;
            title = Dia06.titleEx7;
            description =Dia06.descEx7;
            gifUrl = Dia06.gifEx7;
            videoUrl = Dia06.videoEx7;
            pauseTimeText = Dia06.restSeconds;
        } else if (dia07[0]) {
            previousText = Dia07.exercise6Title;
            title = Dia07.exercise7Title;
            description =Dia07.exercise7Desc;
            gifUrl = Dia07.exercise7Gif;
            videoUrl = Dia07.exercise7Video;
            pauseTimeText = Dia07.restSeconds;
        } else if (dia08[0]) {
            previousText = Dia08.title06;
            title = Dia08.title07;
            description =Dia08.desc07;
            gifUrl = Dia08.gif07;
            videoUrl = Dia08.video07;
            pauseTimeText = Dia08.restSeconds;
        } else if (dia09[0]) {
            previousText = Dia09.exerciseTitle06;
            title = Dia09.exerciseTitle07;
            description =Dia09.exerciseDesc07;
            gifUrl = Dia09.exerciseGif07;
            videoUrl = Dia09.exerciseVideo07;
            pauseTimeText = Dia09.restSeconds;
        } else if (dia10[0]) {
            previousText = Dia10.exercise6Title;
            title = Dia10.exercise7Title;
            description =Dia10.exercise7Desc;
            gifUrl = Dia10.exercise7Gif;
            videoUrl = Dia10.exercise7Video;
            pauseTimeText = Dia10.restSecs;
        } else if (dia11[0]) {
            previousText = Dia11.exercise06Title;
            title = Dia11.exercise07Title;
            description =Dia11.exercise07Desc;
            gifUrl = Dia11.exercise07Gif;
            videoUrl = Dia11.exercise07Video;
            pauseTimeText = Dia11.restSecs;
        } else if (dia12[0]) {
            previousText = Dia12.exerciseTitle6;
            title = Dia12.exerciseTitle7;
            description =Dia12.exerciseDesc7;
            gifUrl = Dia12.exerciseGif7;
            videoUrl = Dia12.exerciseVideo7;
            pauseTimeText = Dia12.restSecs;
        } else if (dia13[0]) {
            previousText = Dia13.exerciseTitle6;
            title = Dia13.exerciseTitle7;
            description =Dia13.exerciseDesc7;
            gifUrl = Dia13.exerciseGif7;
            videoUrl = Dia13.exerciseVideo7;
            pauseTimeText = Dia13.restSeconds;
        } else if (dia14[0]) {
            previousText = Dia14.title6;
            title = Dia14.title7;
            description =Dia14.desc7;
            gifUrl = Dia14.gif7;
            videoUrl = Dia14.video7;
            pauseTimeText = Dia14.secondsRest;
        } else if (dia15[0]) {
            previousText = Dia15.exerciseTitle6;
            title = Dia15.exerciseTitle7;
            description =Dia15.exerciseDesc7;
            gifUrl = Dia15.exerciseGif7;
            videoUrl = Dia15.exerciseVideo7;
            pauseTimeText = Dia15.restSeconds;
        } else if (dia16[0]) {
            previousText = Dia16.title6;
            title = Dia16.title7;
            description =Dia16.desc7;
            gifUrl = Dia16.gif7;
            videoUrl = Dia16.video7;
            pauseTimeText = Dia16.restSecs;
        } else if (dia17[0]) {
            previousText = Dia17.exercise6Title;
            title = Dia17.exercise7Title;
            description =Dia17.exercise7Desc;
            gifUrl = Dia17.exercise7Gif;
            videoUrl = Dia17.exercise7Video;
            pauseTimeText = Dia17.restSeconds;
        } else if (dia18[0]) {
            previousText = Dia18.exerciseTitle06;
            title = Dia18.exerciseTitle07;
            description =Dia18.exerciseDesc07;
            gifUrl = Dia18.exerciseGif07;
            videoUrl = Dia18.exerciseVideo07;
            pauseTimeText = Dia18.restSeconds;
        } else if (dia19[0]) {
            previousText = Dia19.exerciseTitle6;
            title = Dia19.exerciseTitle7;
            description =Dia19.exerciseDesc7;
            gifUrl = Dia19.exerciseGif7;
            videoUrl = Dia19.exerciseVideo7;
            pauseTimeText = Dia19.restSeconds;
        } else if (dia20[0]) {
            previousText = Dia20.title06;
            title = Dia20.title07;
            description =Dia20.desc07;
            gifUrl = Dia20.gifUrl07;
            videoUrl = Dia20.videoUrl07;
            pauseTimeText = Dia20.restSeconds;
        } else if (dia21[0]) {
            previousText = Dia21.ex06Title;
            title = Dia21.ex07Title;
            description =Dia21.ex07Description;
            gifUrl = Dia21.ex07GifUrl;
            videoUrl = Dia21.ex07VideoUrl;
            pauseTimeText = Dia21.restSeconds;
        } else if (dia22[0]) {
            previousText = Dia22.title06;
            title = Dia22.title07;
            description =Dia22.desc07;
            gifUrl = Dia22.gif07;
            videoUrl = Dia22.video07;
            pauseTimeText = Dia22.restSeconds;
        } else if (dia23[0]) {
            previousText = Dia23.exerciseTitle06;
            title = Dia23.exerciseTitle07;
            description =Dia23.exerciseDesc07;
            gifUrl = Dia23.gifUrl07;
            videoUrl = Dia23.videoUrl07;
            pauseTimeText = Dia23.restSecs;
        } else if (dia24[0]) {
            previousText = Dia24.exercise6Title;
            title = Dia24.exercise7Title;
            description =Dia24.exercise7Desc;
            gifUrl = Dia24.exercise7Gif;
            videoUrl = Dia24.exercise7Video;
            pauseTimeText = Dia24.secondsRest;
        } else if (dia25[0]) {
            previousText = Dia25.exerciseTitle6;
            title = Dia25.exerciseTitle7;
            description =Dia25.exerciseDesc7;
            gifUrl = Dia25.exerciseGif7;
            videoUrl = Dia25.exerciseVideo7;
            pauseTimeText = Dia25.restSeconds;
        } else if (dia26[0]) {
            previousText = Dia26.exerciseTitle06;
            title = Dia26.exerciseTitle07;
            description =Dia26.exerciseDesc07;
            gifUrl = Dia26.exerciseGif07;
            videoUrl = Dia26.exerciseVideo07;
            pauseTimeText = Dia26.restSeconds;
        } else if (dia27[0]) {
            previousText = Dia27.exerciseTitle6;
            title = Dia27.exerciseTitle7;
            description =Dia27.exerciseDesc7;
            gifUrl = Dia27.exerciseGif7;
            videoUrl = Dia27.exerciseVideo7;
            pauseTimeText = Dia27.restSeconds;
        } else if (dia28[0]) {
            previousText = Dia28.exerciseTitle6;
            title = Dia28.exerciseTitle7;
            description =Dia28.exerciseDesc7;
            gifUrl = Dia28.exerciseGif7;
            videoUrl = Dia28.exerciseVideo7;
            pauseTimeText = Dia28.restSeconds;
        }
        TextView textViewName = rootView.findViewById(R.id.titulo);
        textViewName.setText(title);

        // Establecer la imagen del ejercicio
        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide fetches gifUrl and draws it into the GifImageView; the animation is then started
        // and stopped through gifView elsewhere.
        Glide.with(this).load(gifUrl).into(gifView); // Mostrar el GIF en el ImageView

        // Ajustar el color del ícono a color rojo oscuro
        ImageView infoEjercicio = rootView.findViewById(R.id.ejer7);
        infoEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints every non-transparent pixel of the icon in the given color, keeping only
        // its shape.
        infoEjercicio.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Ajustar el tamaño del ImageView
        ViewGroup.LayoutParams params2 = infoEjercicio.getLayoutParams();
        // The value is in raw pixels, not dp. The view is not attached yet, so the changed params
        // take effect at its first layout.
        params2.height = 100;

        // These copies hold the values as they are now, and the info listener sends exactly these
        // to the detail screen.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;
        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        // Opens the detail screen for the upcoming exercise and halts the break while it is shown.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // The timer stops on its next tick, and coming back from the activity does not
                // restart it; the user has to press continue.
                paused = true; // Pausar el temporizador cuando el usuario inicia una nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                // The detail activity receives the extras "titulo", "desc", "gif" and "video".
                startActivity(intent);

            }
        });

        // Configurar el texto personalizado en el TextView
        TextView textView = rootView.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // pauseTimeText must hold a decimal integer; null or any other text makes parseInt throw
        // NumberFormatException before the view is returned.
        pauseSeconds = Integer.parseInt(pauseTimeText);
        progressBar = rootView.findViewById(R.id.progressBar);
        // With the bar turned upside down, the filled part shrinks toward the right-hand end as
        // the progress value counts down.
        progressBar.setRotation(180); // Rotar la barra de progreso horizontalmente

        // Obtener el TextView para mostrar el cronómetro
        timerText = rootView.findViewById(R.id.timer);

        // Inicializar SpeechHelper
        speechHelper = new SpeechHelper();
        // init must run before any speak call; every handler below speaks through this one helper.
        speechHelper.init(getContext());

        // Duración del cronómetro de la pausa
        long timerDuration = pauseSeconds * 1000; // Convertir a milisegundos
        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Halts the break without leaving the screen; remainingMillis keeps the time left so
        // continue can resume from it.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                paused = true; // Pausar el temporizador
                // Verificar si la opción "Voz" está habilitada en las preferencias
                boolean isVoiceEnabled = preferences.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    String speechText = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(speechText);
                }

            }
        });

        // Agregar el escuchador de clic específico para ir hacia atrás
        ImageView backButton = rootView.findViewById(R.id.left);
        // Goes back to the exercise before the break and announces its title (previousText).
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Pausar el temporizador
                // Both flags are set before replaceFragment, so the running timer cancels on its
                // next tick and its onFinish returns early instead of replacing the fragment a
                // second time.
                navigating = true; // Bandera para indicar que estamos navegando

                // Verificar si la opción "Voz" está habilitada en las preferencias
                boolean isVoiceEnabled = preferences.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    String speechText = previousText;
                    speechHelper.speak(speechText);
                }

                // Navegar hacia atrás
                Fragment newFragment = new ExerciseTimerFragment4();
                replaceFragment(newFragment);
            }
        });

        // Agregar el escuchador de clic específico para ir hacia adelante
        ImageView forwardButton = rootView.findViewById(R.id.right);
        // Skips the rest of the break and moves straight to the next exercise, announcing its
        // title.
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Pausar el temporizador
                navigating = true; // Bandera para indicar que estamos navegando

                // Verificar si la opción "Voz" está habilitada en las preferencias
                boolean isVoiceEnabled = preferences.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    String speechText = title;
                    speechHelper.speak(speechText);
                }

                // Navegar hacia adelante
                Fragment newFragment = new ExerciseFragment8();
                replaceFragment(newFragment);
            }
        });

        // Agregar el escuchador de clic al botón de continuar
        ImageView continueButton = rootView.findViewById(R.id.continuar);
        // Resumes the break: clears both flags, restarts the gif and starts a new timer for the
        // time left.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verificar si la opción "Voz" está habilitada en las preferencias
                boolean isVoiceEnabled = preferences.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    String speechText = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(speechText);
                }

                gifView.startAnimation();
                paused = false; // Reanudar el temporizador cuando el usuario presiona el botón de continuar
                navigating = false; // Bandera para indicar que no estamos navegando

                // Reiniciar el temporizador con el tiempo restante
                if (timer != null) {
                    // Cancelling first keeps two timers from updating the same views and both
                    // calling replaceFragment.
                    timer.cancel();
                }
                // Built from remainingMillis: pausing with 12340 ms left gives a new 12340 ms
                // timer. remainingMillis is 0 until a tick has stored a value, so pressing
                // continue that early builds a timer of length 0.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            remainingMillis = millisUntilFinished;

                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                        } else {
                            cancel();
                        }
                    }


                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // Navegar al siguiente fragmento
                        Fragment newFragment = new ExerciseFragment8();
                        replaceFragment(newFragment);
                    }
                };
                timer.start();
            }
        });

        // timer is null on the first creation; if the view is built again on the same instance,
        // the older timer is cancelled here so only one runs.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown covers the full rest length and checks the flags every 100 ms.
        timer = new TickCountdownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    // Integer division truncates: 29950 ms left shows "29", so the display reaches
                    // "0" during the last second.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    remainingMillis = millisUntilFinished;

                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                } else {
                    // Stops further ticks; remainingMillis keeps the last value stored above,
                    // which continue resumes from.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // A pause, an open detail screen or an arrow press already set a flag, so the
                // finish is ignored and nothing is played or replaced.
                if (paused || navigating) {
                    return;
                }
                // "pito" defaults to true, so the alert plays unless it was turned off.
                boolean playBeepEnabled = preferences.getBoolean("pito", true);
                if (playBeepEnabled) {
                    AlertSound.playAlert(getContext());
                }

                // Verificar si la opción "Voz" está habilitada en las preferencias
                boolean isVoiceEnabled = preferences.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    String speechText = title;
                    speechHelper.speak(speechText);
                }

                // Reiniciar la barra de progreso a 0
                progressBar.setProgress(0);

                // Navegar al siguiente fragmento
                Fragment newFragment = new ExerciseFragment8();
                // The next exercise screen takes this fragment's place in content_main.
                replaceFragment(newFragment);
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Setting paused makes the timer cancel on its next tick and makes onFinish a no-op while the
     * fragment is not in front. Nothing clears it when the fragment comes back, so the countdown
     * resumes only through continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener el GIF cuando el fragmento no es visible
        gifView.stopAnimation();
        // Pausar el temporizador también
        paused = true;
    }

    /**
     * Restarts only the gif animation; the timer stays stopped, because paused is still set from
     * onPause.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar el GIF nuevamente al regresar al fragmento
        gifView.startAnimation();
    }

    /**
     * Stops the gif again when the fragment is no longer visible, pairing with the start in
     * onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever fragment is in content_main through the parent fragment manager. The
     * transaction is not added to the back stack, so the system back action does not return here.
     * commit() runs asynchronously, and it throws IllegalStateException if called after the
     * activity has saved its state; the paused flag set in onPause keeps timer callbacks from
     * getting here in that case.
     */
    public void replaceFragment(Fragment fragment) {
        // Start a new FragmentTransaction.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();

        // Replace the current fragment with the new fragment.
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Commit the transaction.
        fragmentTransaction.commit();
    }
}
