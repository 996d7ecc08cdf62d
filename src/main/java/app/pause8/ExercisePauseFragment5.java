/*
 * Runs the timed rest screen between two exercises of a 28-day plan. onCreateView reads the
 * "EstPlan2" day flags and takes the first day whose flag is true. From that day class's static
 * fields it copies a previous-exercise title, the next exercise's title, description, gif and
 * video, and a rest time. It then shows the title and gif and starts a countdown whose ticks
 * update the seconds text, the progress bar and remainingMillis. The pause and info buttons, the
 * left and right buttons and onPause set the paused or navigating flags, and the next tick of the
 * running timer cancels it; continue builds a fresh timer from remainingMillis, while a countdown
 * that ends unflagged replaces the screen with ExerciseFragment8.
 */
package app.pause8;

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

import app.exercise21.ExerciseFragment7;
import app.exercise21.ExerciseFragment8;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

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

import com.bumptech.glide.Glide;

public class ExercisePauseFragment5 extends Fragment {
    /**
     * Shows whole seconds left, rewritten on each unflagged tick.
     */
    private TextView timerText;
    /**
     * Filled once in onCreateView from the selected day class; title is shown, spoken on right
     * navigation and at the end of the rest, and sent with description, gifUrl and videoUrl to the
     * detail screen, while previousText is only spoken when going back with left.
     */
    String title, description, gifUrl, videoUrl, previousText;
    private GifImageView gifImageView;
    /**
     * Static, so one value is shared by every instance and outlives a single screen; onCreateView
     * overwrites it only when some day flag is true, and it must hold a plain integer string
     * because it goes straight to Integer.parseInt.
     */
    public static String duration; // tiempo en segundos para plan2
    /**
     * Default app preferences, read when a click or finish happens for the "voz" speech and "pito"
     * alert switches, both treated as on when absent.
     */
    private SharedPreferences preferences;
    /**
     * Parsed from duration; it sets the first timer's length and is also the base of the progress
     * divisor, so a resumed timer with a shorter remainder still scales progress against the full
     * rest time.
     */
    private int durationSeconds; // tiempo en segundos
    private SpeechHelper speechHelper = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue; while true, the
     * next tick cancels the running timer and onFinish does nothing.
     */
    private boolean paused = false;
    /**
     * The timer last started; kept so a new timer can cancel the previous one before it starts.
     */
    private TickCountdownTimer countdown;
    /**
     * Set by left and right before the fragment is replaced, so a pending tick or finish of the
     * old timer does not navigate a second time; continue clears it.
     */
    private boolean navigating = false;
    private ProgressBar progressBar;
    /**
     * Last millisUntilFinished seen by an unflagged tick, so it holds the value from just before a
     * pause was noticed and becomes the length of the timer continue starts; it is still 0 if
     * continue is pressed before the first tick.
     */
    private long remainingMillis = 0;

    /**
     * The whole setup, timer start included, runs here, so each time a view is created a new
     * countdown of the full rest time begins.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Mode 0 is MODE_PRIVATE; only dia01 defaults to true, so with no saved flags the day 1
        // data is chosen.
        final SharedPreferences prefDatos = getActivity().getSharedPreferences("EstPlan2", 0);
        // Each flag is wrapped in a one-element array; only element 0 is read below and the arrays
        // are never written.
        final boolean[] dia01 = {prefDatos.getBoolean("dia01", true)};
        final boolean[] dia02 = {prefDatos.getBoolean("dia02", false)};
        final boolean[] dia03 = {prefDatos.getBoolean("dia03", false)};
        final boolean[] dia04 = {prefDatos.getBoolean("dia04", false)};
        final boolean[] dia05 = {prefDatos.getBoolean("dia05", false)};
        final boolean[] dia06 = {prefDatos.getBoolean("dia06", false)};
        final boolean[] dia07 = {prefDatos.getBoolean("dia07", false)};
        final boolean[] dia08 = {prefDatos.getBoolean("dia08", false)};
        final boolean[] dia09 = {prefDatos.getBoolean("dia09", false)};
        final boolean[] dia10 = {prefDatos.getBoolean("dia10", false)};
        final boolean[] dia11 = {prefDatos.getBoolean("dia11", false)};
        final boolean[] dia12 = {prefDatos.getBoolean("dia12", false)};
        final boolean[] dia13 = {prefDatos.getBoolean("dia13", false)};
        final boolean[] dia14 = {prefDatos.getBoolean("dia14", false)};
        final boolean[] dia15 = {prefDatos.getBoolean("dia15", false)};
        final boolean[] dia16 = {prefDatos.getBoolean("dia16", false)};
        final boolean[] dia17 = {prefDatos.getBoolean("dia17", false)};
        final boolean[] dia18 = {prefDatos.getBoolean("dia18", false)};
        final boolean[] dia19 = {prefDatos.getBoolean("dia19", false)};
        final boolean[] dia20 = {prefDatos.getBoolean("dia20", false)};
        final boolean[] dia21 = {prefDatos.getBoolean("dia21", false)};
        final boolean[] dia22 = {prefDatos.getBoolean("dia22", false)};
        final boolean[] dia23 = {prefDatos.getBoolean("dia23", false)};
        final boolean[] dia24 = {prefDatos.getBoolean("dia24", false)};
        final boolean[] dia25 = {prefDatos.getBoolean("dia25", false)};
        final boolean[] dia26 = {prefDatos.getBoolean("dia26", false)};
        final boolean[] dia27 = {prefDatos.getBoolean("dia27", false)};
        final boolean[] dia28 = {prefDatos.getBoolean("dia28", false)};

        // The chain takes the first true flag in day order, so if several days are marked the
        // lowest wins, for example dia03 and dia05 both true selects Dia03; if none is true
        // nothing is assigned, title and the others stay null and duration keeps its earlier
        // static value.
        if (dia01[0]) {
            // previousText takes the day's second exercise title while title, description, gif and
            // video take the third exercise's data.
            previousText = Dia01.exerciseTitle2;
            title = Dia01.exerciseTitle3;
            description = Dia01.exerciseDesc3;
            gifUrl = Dia01.exerciseGif3;
            videoUrl = Dia01.exerciseVideo3;
            // duration
            duration = Dia01.restTime;
        } else if (dia02[0]) {
            // Field names differ between day classes, so each branch names its own, but every
            // branch fills the same six fields, duration included.
            previousText = Dia02.exerciseTitle2;
            title = Dia02.exerciseTitle3;
            description = Dia02.exerciseDesc3;
            gifUrl = Dia02.gifUrl3;
            videoUrl = Dia02.videoUrl3;
            // duration
            duration = Dia02.restSeconds;
        } else if (dia03[0]) {
            previousText = Dia03.exerciseTitle2;
            title = Dia03.exerciseTitle3;
            description = Dia03.exerciseDesc3;
            gifUrl = Dia03.exerciseGif3;
            videoUrl = Dia03.exerciseVideo3;
            // duration
            duration = Dia03.restSeconds;
        } else if (dia04[0]) {
            previousText = Dia04.exerciseTitle2;
            title = Dia04.exerciseTitle3;
            description = Dia04.exerciseDesc3;
            gifUrl = Dia04.exerciseGif3;
            videoUrl = Dia04.exerciseVideo3;
            // duration
            duration = Dia04.restSeconds;
        } else if (dia05[0]) {
            previousText = Dia05.exerciseTitle2;
            title = Dia05.exerciseTitle3;
            description = Dia05.exerciseDesc3;
            gifUrl = Dia05.exerciseGif3;
            videoUrl = Dia05.exerciseVideo3;
            // duration
            duration = Dia05.restSeconds;
        } else if (dia06[0]) {
            previousText = Dia06.titleExercise02;
            title = Dia06.titleExercise03;
            description = Dia06.descExercise03;
            gifUrl = Dia06.gifExercise03;
            videoUrl = Dia06.videoExercise03;
            // duration
            duration = Dia06.restSeconds;
        } else if (dia07[0]) {
            previousText = Dia07.exercise2Title;
            title = Dia07.exercise3Title;
            description = Dia07.exercise3Description;
            gifUrl = Dia07.exercise3Gif;
            videoUrl = Dia07.exercise3Video;
            // duration
            duration = Dia07.restSeconds;
        } else if (dia08[0]) {
            previousText = Dia08.title02;
            title = Dia08.title03;
            description = Dia08.desc03;
            gifUrl = Dia08.gif03;
            videoUrl = Dia08.video03;
            // duration
            duration = Dia08.restSeconds;
        } else if (dia09[0]) {
            previousText = Dia09.title02;
            title = Dia09.title03;
            description = Dia09.desc03;
            gifUrl = Dia09.gifUrl03;
            videoUrl = Dia09.videoUrl03;
            // duration
            duration = Dia09.restSeconds;
        } else if (dia10[0]) {
            previousText = Dia10.exerciseTitle02;
            title = Dia10.exerciseTitle03;
            description = Dia10.exerciseDesc03;
            gifUrl = Dia10.exerciseGif03;
            videoUrl = Dia10.exerciseVideo03;
            // duration
            duration = Dia10.restSeconds;
        } else if (dia11[0]) {
            previousText = Dia11.exerciseTitle2;
            title = Dia11.exerciseTitle3;
            description = Dia11.exerciseDesc3;
            gifUrl = Dia11.exerciseGif3;
            videoUrl = Dia11.exerciseVideo3;
            // duration
            duration = Dia11.restSeconds;
        } else if (dia12[0]) {
            previousText = Dia12.exerciseTitle2;
            title = Dia12.exerciseTitle3;
            description = Dia12.exerciseDesc3;
            gifUrl = Dia12.exerciseGif3;
            videoUrl = Dia12.exerciseVideo3;
            // duration
            duration = Dia12.restSeconds;
        } else if (dia13[0]) {
            previousText = Dia13.exerciseTitle02;
            title = Dia13.exerciseTitle03;
            description = Dia13.exerciseDesc03;
            gifUrl = Dia13.exerciseGif03;
            videoUrl = Dia13.exerciseVideo03;
            // duration
            duration = Dia13.restSeconds;
        } else if (dia14[0]) {
            previousText = Dia14.title2;
            title = Dia14.title3;
            description = Dia14.desc3;
            gifUrl = Dia14.gif3;
            videoUrl = Dia14.video3;
            // duration
            duration = Dia14.restSeconds;
        } else if (dia15[0]) {
            previousText = Dia15.title02;
            title = Dia15.title03;
            description = Dia15.desc03;
            gifUrl = Dia15.gifUrl03;
            videoUrl = Dia15.videoUrl03;
            // duration
            duration = Dia15.restSeconds;
        } else if (dia16[0]) {
            previousText = Dia16.title02;
            title = Dia16.title03;
            description = Dia16.desc03;
            gifUrl = Dia16.gif03;
            videoUrl = Dia16.video03;
            // duration
            duration = Dia16.restSeconds;
        } else if (dia17[0]) {
            previousText = Dia17.titleEx02;
            title = Dia17.titleEx03;
            description = Dia17.descEx03;
            gifUrl = Dia17.gifEx03;
            videoUrl = Dia17.videoEx03;
            // duration
            duration = Dia17.restSeconds;
        } else if (dia18[0]) {
            previousText = Dia18.title02;
            title = Dia18.title03;
            description = Dia18.desc03;
            gifUrl = Dia18.gif03;
            videoUrl = Dia18.video03;
            // duration
            duration = Dia18.restSeconds;
        } else if (dia19[0]) {
            previousText = Dia19.exerciseTitle02;
            title = Dia19.exerciseTitle03;
            description = Dia19.exerciseDesc03;
            gifUrl = Dia19.exerciseGif03;
            videoUrl = Dia19.exerciseVideo03;
            // duration
            duration = Dia19.restSeconds;
        } else if (dia20[0]) {
            previousText = Dia20.exerciseTitle2;
            title = Dia20.exerciseTitle3;
            description = Dia20.exerciseDesc3;
            gifUrl = Dia20.gifUrl3;
            videoUrl = Dia20.videoUrl3;
            // duration
            duration = Dia20.restSeconds;
        } else if (dia21[0]) {
            previousText = Dia21.title2;
            title = Dia21.title3;
            description = Dia21.desc3;
            gifUrl = Dia21.gif3;
            videoUrl = Dia21.video3;
            // duration
            duration = Dia21.restSeconds;
        } else if (dia22[0]) {
            previousText = Dia22.exerciseTitle02;
            title = Dia22.exerciseTitle03;
            description = Dia22.exerciseDesc03;
            gifUrl = Dia22.exerciseGif03;
            videoUrl = Dia22.exerciseVideo03;
            // duration
            duration = Dia22.restSeconds;
        } else if (dia23[0]) {
            previousText = Dia23.exerciseTitle2;
            title = Dia23.exerciseTitle3;
            description = Dia23.exerciseDesc3;
            gifUrl = Dia23.exerciseGif3;
            videoUrl = Dia23.exerciseVideo3;
            // duration
            duration = Dia23.restSeconds;
        } else if (dia24[0]) {
            previousText = Dia24.exercise2Title;
            // For this day the shown exercise fields come from the exercise8 set while
            // previousText still uses exercise2Title.
            title = Dia24.exercise8Title;
            description = Dia24.exercise8Desc;
            gifUrl = Dia24.exercise8Gif;
            videoUrl = Dia24.exercise8Video;
            // duration
            duration = Dia24.restSeconds;
        } else if (dia25[0]) {
            previousText = Dia25.exerciseTitle02;
            title = Dia25.exerciseTitle03;
            description = Dia25.exerciseDesc03;
            gifUrl = Dia25.exerciseGif03;
            videoUrl = Dia25.exerciseVideo03;
            // duration
            duration = Dia25.restSeconds;
        } else if (dia26[0]) {
            previousText = Dia26.title02;
            title = Dia26.title03;
            description = Dia26.desc03;
            gifUrl = Dia26.gifUrl03;
            videoUrl = Dia26.videoUrl03;
            // duration
            duration = Dia26.restSecs;
        } else if (dia27[0]) {
            previousText = Dia27.title2;
            title = Dia27.title3;
            description = Dia27.desc3;
            gifUrl = Dia27.gif3;
            videoUrl = Dia27.video3;
            // duration
            duration = Dia27.timeRest;
        } else if (dia28[0]) {
            previousText = Dia28.exercise2Title;
            title = Dia28.exercise3Title;
            description = Dia28.exercise3Desc;
            gifUrl = Dia28.exercise3Gif;
            videoUrl = Dia28.exercise3Video;
            // duration
            duration = Dia28.restSeconds;
        }

        // Views are looked up only after the fields are set; a null title shows as empty text.
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide binds the request to this fragment's lifecycle, so the load is dropped when the
        // fragment is destroyed.
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer3);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and fills it with the dark red colour.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Cambiar el color
        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
        // The height is in pixels and is written into the params object the view already holds,
        // which takes effect when the view is laid out.
        params.height = 100; // Establecer la altura de la imagen
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen freezes the gif and sets paused, so the countdown stops at its
        // next tick and stays stopped after returning until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                paused = true;
                // Passes the exercise data under the keys titulo, desc, gif and video; starting
                // the activity also triggers onPause here.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", description);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });
        TextView tvPausa = view.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if duration is null or not a plain integer, such as "30s";
        // "30" gives 30.
        durationSeconds = Integer.parseInt(duration);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling progress value drains the bar from the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // One helper per view, used by every spoken message below.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // Duración de la cuenta regresiva en milisegundos
        long duracion = durationSeconds * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only stops the gif and sets the flag; the running timer cancels itself on its next
        // tick and remainingMillis keeps the last value it recorded.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // metodo para pausar gif
                gifImageView.stopAnimation();
                paused = true;

                // Speech plays unless "voz" has been stored as false.
                if (preferences.getBoolean("voz", true)) {
                    String textoSonido = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(textoSonido);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Going back speaks the previous exercise's title and replaces this screen with
        // ExerciseFragment7; navigating makes the old timer stop and keeps its onFinish from
        // replacing the fragment as well.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String texto = previousText;
                    speechHelper.speak(texto);
                }
                ExerciseFragment7 newFragment = new ExerciseFragment7();
                replaceFragment(newFragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Skipping ahead speaks the next title and goes straight to ExerciseFragment8 without
        // waiting out the rest time.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String texto = title;
                    speechHelper.speak(texto);
                }
                ExerciseFragment8 newFragment = new ExerciseFragment8();
                replaceFragment(newFragment);
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        // Continue resumes from remainingMillis rather than the full time; for example after a
        // pause noticed with 12400 ms recorded out of 30000, the new timer runs 12400 ms.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // metodo para la voz que dice vamos a continuar
                if (preferences.getBoolean("voz", true)) {
                    String textoSonido = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(textoSonido);
                }
                // Reanudar el GIF
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it again.
                paused = false;
                // Restablecer el estado de navegación
                navigating = false;

                // Actualizar el indicador de progreso según el tiempo restante
                long countDownInterval = 100;
                // Same tick logic and 100 interval as the first timer, but this onFinish neither
                // plays the alert nor speaks; it only replaces the fragment.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            // Detener la cuenta regresiva si se presiona el botón de pausa o si se está navegando entre los fragmentos
                            cancel();
                            return;
                        }
                        // Actualizar el texto del temporizador
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Actualizar el indicador de progreso
                        int progreso = (int) (millisUntilFinished / (durationSeconds * 10));
                        // With a 30 s rest the divisor is 300, so 30000 ms left gives 100, 15000
                        // gives 50 and 299 gives 0; the timer text for 2999 ms shows 2 because of
                        // integer division.
                        progressBar.setProgress(progreso);
                        // Guardar el tiempo restante
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // Reached only with both flags clear, so a paused or departed screen does
                        // not move on by itself.
                        replaceFragment(new ExerciseFragment8());
                    }
                };
                // Cancelling the previous timer first means repeated presses of continue leave one
                // timer running, each restart beginning from the last recorded remainingMillis.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });
        // Iniciar la cuenta regresiva del temporizador
        TickCountdownTimer timer = new TickCountdownTimer(duracion, 100) {
            // This first run is built with duracion, the full rest time in milliseconds, and a 100
            // interval.
            @Override
            public void onTick(long millisUntilFinished) {
                // This flag check is how pause and navigation stop the countdown; continue also
                // cancels it through countdown.
                if (paused || navigating) {
                    // Detener la cuenta regresiva si se presiona el botón de pausa o si se está navegando entre los fragmentos
                    cancel();
                    return;
                }
                // Actualizar el texto del temporizador
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Actualizar el indicador de progreso
                int progreso = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progreso);
                // Guardar el tiempo restante
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // The flag check guards the sound, speech and navigation below in case the timer
                // finishes after a pause or navigation was requested.
                if (paused || navigating) {
                    return;
                }
                // The alert plays unless "pito" has been stored as false.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }                // Reproducir un sonido o hacer una acción al finalizar la cuenta regresiva
                // Decir el resumen del próximo ejercicio

                if (preferences.getBoolean("voz", true)) {
                    // Announces the upcoming exercise's title as the screen switches to it.
                    String texto = title;
                    speechHelper.speak(texto);
                }

                // Set to 0 explicitly since the last tick's value need not be 0.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragment8());
            }
        };
        // Iniciar la cuenta regresiva
        if (countdown != null) {
            // Non-null only if this fragment instance built a view before, in which case that
            // earlier timer is stopped.
            countdown.cancel();
        }
        countdown = timer;
        // The rest countdown begins as soon as the view is built, before the fragment is resumed.
        timer.start();
        return view;

    }

    /**
     * Swaps the fragment shown in R.id.content_main through the parent fragment manager; commit
     * schedules the change rather than applying it at once, and no addToBackStack call is made, so
     * the replacement is not recorded on the back stack.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Leaving the foreground, including opening the detail screen, sets paused so the countdown
     * stops at its next tick; nothing clears it on return, so continue is needed to resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        paused = true;
    }

    /**
     * Restarts only the gif animation; the paused flag and the countdown are left as they are.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    /**
     * Stops the gif while the fragment is not visible; onStart turns it on again.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
}
