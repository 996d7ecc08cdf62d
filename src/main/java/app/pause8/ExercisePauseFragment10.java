/*
 * Runs the rest countdown shown between two exercises of a day plan. It picks the first day whose
 * flag is set in the "EstPlan2" preferences and copies that day's next-exercise title,
 * description, GIF and video, plus a rest length in seconds. It then starts a countdown that moves
 * on to ExerciseFragment14 when it ends. Button handlers, lifecycle callbacks and both timer
 * callbacks share the paused and navigating flags. A running timer cancels itself on its next tick
 * once either flag is set, and the continue button builds a new timer from remainingMillis, which
 * each tick keeps up to date.
 */
package app.pause8;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise21.ExerciseFragment13;
import app.exercise21.ExerciseFragment14;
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

/**
 * A rest screen whose whole setup happens in onCreateView. The later lifecycle methods only start
 * or stop the GIF and set the paused flag.
 */
public class ExercisePauseFragment10 extends Fragment {

    /**
     * Filled by the day branch in onCreateView and left null if no day flag is true. previousTitle
     * is only spoken by the left arrow, and title is shown, spoken and passed to the detail
     * screen.
     */
    String videoUrl, title, gifUrl, description, previousTitle;
    /**
     * Static and public, so one value is shared by every instance. If no day branch matches, it
     * keeps whatever an earlier instance stored.
     */
    public static String duration;
    /**
     * Set by the pause, info and arrow buttons and by onPause, and cleared only by the continue
     * button. onResume leaves it set, so after returning to this screen the countdown stays
     * stopped until continue is pressed.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private TextView timerView;
    /**
     * Rest length parsed from duration. Also used as the divisor base for the progress percentage
     * in both timers.
     */
    private int pauseSeconds;
    private SpeechHelper speaker = null;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * Set by the arrow buttons so that any timer still running neither updates views nor replaces
     * the fragment a second time when it finishes.
     */
    private boolean navigating = false;
    private GifImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Leer día seleccionado
        SharedPreferences prefs = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        // Day 1 is the only flag that defaults to true. When no day keys are stored yet, the chain
        // below selects day 1.
        boolean[] dia01 = {prefs.getBoolean("dia01", true)}; // por defecto, día 1
        boolean[] dia02 = {prefs.getBoolean("dia02", false)};
        boolean[] dia03 = {prefs.getBoolean("dia03", false)};
        boolean[] dia04 = {prefs.getBoolean("dia04", false)};
        boolean[] dia05 = {prefs.getBoolean("dia05", false)};
        boolean[] dia06 = {prefs.getBoolean("dia06", false)};
        boolean[] dia07 = {prefs.getBoolean("dia07", false)};
        boolean[] dia08 = {prefs.getBoolean("dia08", false)};
        boolean[] dia09 = {prefs.getBoolean("dia09", false)};
        boolean[] dia10 = {prefs.getBoolean("dia10", false)};
        boolean[] dia11 = {prefs.getBoolean("dia11", false)};
        boolean[] dia12 = {prefs.getBoolean("dia12", false)};
        boolean[] dia13 = {prefs.getBoolean("dia13", false)};
        boolean[] dia14 = {prefs.getBoolean("dia14", false)};
        boolean[] dia15 = {prefs.getBoolean("dia15", false)};
        boolean[] dia16 = {prefs.getBoolean("dia16", false)};
        boolean[] dia17 = {prefs.getBoolean("dia17", false)};
        boolean[] dia18 = {prefs.getBoolean("dia18", false)};
        boolean[] dia19 = {prefs.getBoolean("dia19", false)};
        boolean[] dia20 = {prefs.getBoolean("dia20", false)};
        boolean[] dia21 = {prefs.getBoolean("dia21", false)};
        boolean[] dia22 = {prefs.getBoolean("dia22", false)};
        boolean[] dia23 = {prefs.getBoolean("dia23", false)};
        boolean[] dia24 = {prefs.getBoolean("dia24", false)};
        boolean[] dia25 = {prefs.getBoolean("dia25", false)};
        boolean[] dia26 = {prefs.getBoolean("dia26", false)};
        boolean[] dia27 = {prefs.getBoolean("dia27", false)};
        boolean[] dia28 = {prefs.getBoolean("dia28", false)};


        // Checked in order from day 1 to day 28, and the first true flag wins. If several flags
        // are true, the lowest day number is used. For example, with dia01 false and both dia03
        // and dia07 true, day 3's fields are loaded.
        if (dia01[0]) {
            previousTitle = Dia01.exerciseTitle8;
            title = Dia01.exerciseTitle9;
            description = Dia01.exerciseDesc9;
            gifUrl = Dia01.exerciseGif9;
            videoUrl = Dia01.exerciseVideo9;
            duration = Dia01.restTime;
        } else if (dia02[0]) {
            previousTitle = Dia02.exerciseTitle8;
            title = Dia02.exerciseTitle9;
            description = Dia02.exerciseDesc9;
            gifUrl = Dia02.gifUrl9;
            videoUrl = Dia02.videoUrl9;
            duration = Dia02.restSeconds;
        } else if (dia03[0]) {
            previousTitle = Dia03.exerciseTitle8;
            title = Dia03.exerciseTitle9;
            description = Dia03.exerciseDesc9;
            gifUrl = Dia03.exerciseGif9;
            videoUrl = Dia03.exerciseVideo9;
            duration = Dia03.restSeconds;
        } else if (dia04[0]) {
            previousTitle = Dia04.exerciseTitle8;
            title = Dia04.exerciseTitle9;
            description = Dia04.exerciseDesc9;
            gifUrl = Dia04.exerciseGif9;
            videoUrl = Dia04.exerciseVideo9;
            duration = Dia04.restSeconds;
        } else if (dia05[0]) {
            previousTitle = Dia05.exerciseTitle8;
            title = Dia05.exerciseTitle9;
            description = Dia05.exerciseDesc9;
            gifUrl = Dia05.exerciseGif9;
            videoUrl = Dia05.exerciseVideo9;
            duration = Dia05.restSeconds;
        } else if (dia06[0]) {
            // The day classes name their fields differently, so each branch maps them onto the
            // same five fields by hand. A new day needs its own branch with its own field names.
            previousTitle = Dia06.titleExercise08;
            title = Dia06.titleExercise09;
            description = Dia06.descExercise09;
            gifUrl = Dia06.gifExercise09;
            videoUrl = Dia06.videoExercise09;
            duration = Dia06.restSeconds;
        } else if (dia07[0]) {
            previousTitle = Dia07.exercise8Title;
            title = Dia07.exercise9Title;
            description = Dia07.exercise9Description;
            gifUrl = Dia07.exercise9Gif;
            videoUrl = Dia07.exercise9Video;
            duration = Dia07.restSeconds;
        } else if (dia08[0]) {
            previousTitle = Dia08.title08;
            title = Dia08.title09;
            description = Dia08.desc09;
            gifUrl = Dia08.gif09;
            videoUrl = Dia08.video09;
            duration = Dia08.restSeconds;
        } else if (dia09[0]) {
            previousTitle = Dia09.title08;
            title = Dia09.title09;
            description = Dia09.desc09;
            gifUrl = Dia09.gifUrl09;
            videoUrl = Dia09.videoUrl09;
            duration = Dia09.restSeconds;
        } else if (dia10[0]) {
            previousTitle = Dia10.exerciseTitle08;
            title = Dia10.exerciseTitle09;
            description = Dia10.exerciseDesc09;
            gifUrl = Dia10.exerciseGif09;
            videoUrl = Dia10.exerciseVideo09;
            duration = Dia10.restSeconds;
        } else if (dia11[0]) {
            previousTitle = Dia11.exerciseTitle8;
            title = Dia11.exerciseTitle9;
            description = Dia11.exerciseDesc9;
            gifUrl = Dia11.exerciseGif9;
            videoUrl = Dia11.exerciseVideo9;
            duration = Dia11.restSeconds;
        } else if (dia12[0]) {
            previousTitle = Dia12.exerciseTitle8;
            title = Dia12.exerciseTitle9;
            description = Dia12.exerciseDesc9;
            gifUrl = Dia12.exerciseGif9;
            videoUrl = Dia12.exerciseVideo9;
            duration = Dia12.restSeconds;
        } else if (dia13[0]) {
            previousTitle = Dia13.exerciseTitle08;
            title = Dia13.exerciseTitle09;
            description = Dia13.exerciseDesc09;
            gifUrl = Dia13.exerciseGif09;
            videoUrl = Dia13.exerciseVideo09;
            duration = Dia13.restSeconds;
        } else if (dia14[0]) {
            previousTitle = Dia14.title8;
            title = Dia14.title9;
            description = Dia14.desc9;
            gifUrl = Dia14.gif9;
            videoUrl = Dia14.video9;
            duration = Dia14.restSeconds;
        } else if (dia15[0]) {
            previousTitle = Dia15.title08;
            title = Dia15.title09;
            description = Dia15.desc09;
            gifUrl = Dia15.gifUrl09;
            videoUrl = Dia15.videoUrl09;
            duration = Dia15.restSeconds;
        } else if (dia16[0]) {
            previousTitle = Dia16.title08;
            title = Dia16.title09;
            description = Dia16.desc09;
            gifUrl = Dia16.gif09;
            videoUrl = Dia16.video09;
            duration = Dia16.restSeconds;
        } else if (dia17[0]) {
            previousTitle = Dia17.titleEx08;
            title = Dia17.titleEx09;
            description = Dia17.descEx09;
            gifUrl = Dia17.gifEx09;
            videoUrl = Dia17.videoEx09;
            duration = Dia17.restSeconds;
        } else if (dia18[0]) {
            previousTitle = Dia18.title08;
            title = Dia18.title09;
            description = Dia18.desc09;
            gifUrl = Dia18.gif09;
            videoUrl = Dia18.video09;
            duration = Dia18.restSeconds;
        } else if (dia19[0]) {
            previousTitle = Dia19.exerciseTitle08;
            title = Dia19.exerciseTitle09;
            description = Dia19.exerciseDesc09;
            gifUrl = Dia19.exerciseGif09;
            videoUrl = Dia19.exerciseVideo09;
            duration = Dia19.restSeconds;
        } else if (dia20[0]) {
            previousTitle = Dia20.exerciseTitle8;
            title = Dia20.exerciseTitle9;
            description = Dia20.exerciseDesc9;
            gifUrl = Dia20.gifUrl9;
            videoUrl = Dia20.videoUrl9;
            duration = Dia20.restSeconds;
        } else if (dia21[0]) {
            previousTitle = Dia21.title8;
            title = Dia21.title9;
            description = Dia21.desc9;
            gifUrl = Dia21.gif9;
            videoUrl = Dia21.video9;
            duration = Dia21.restSeconds;
        } else if (dia22[0]) {
            previousTitle = Dia22.exerciseTitle08;
            title = Dia22.exerciseTitle09;
            description = Dia22.exerciseDesc09;
            gifUrl = Dia22.exerciseGif09;
            videoUrl = Dia22.exerciseVideo09;
            duration = Dia22.restSeconds;
        } else if (dia23[0]) {
            previousTitle = Dia23.exerciseTitle8;
            title = Dia23.exerciseTitle9;
            description = Dia23.exerciseDesc9;
            gifUrl = Dia23.exerciseGif9;
            videoUrl = Dia23.exerciseVideo9;
            duration = Dia23.restSeconds;
        } else if (dia24[0]) {
            // Day 24 supplies its values from fields numbered 16 and 17 rather than 8 and 9, so
            // the previous and next titles come from those.
            previousTitle = Dia24.exercise16Title;
            title = Dia24.exercise17Title;
            description = Dia24.exercise17Desc;
            gifUrl = Dia24.exercise17Gif;
            videoUrl = Dia24.exercise17Video;
            duration = Dia24.restSeconds;
        } else if (dia25[0]) {
            previousTitle = Dia25.exerciseTitle08;
            title = Dia25.exerciseTitle09;
            description = Dia25.exerciseDesc09;
            gifUrl = Dia25.exerciseGif09;
            videoUrl = Dia25.exerciseVideo09;
            duration = Dia25.restSeconds;
        } else if (dia26[0]) {
            previousTitle = Dia26.title08;
            title = Dia26.title09;
            description = Dia26.desc09;
            gifUrl = Dia26.gifUrl09;
            videoUrl = Dia26.videoUrl09;
            // The rest value goes by a different field name for days 26 and 27, but it must still
            // hold a whole number of seconds as text because it is parsed with Integer.parseInt
            // later.
            duration = Dia26.restSecs;
        } else if (dia27[0]) {
            previousTitle = Dia27.title8;
            title = Dia27.title9;
            description = Dia27.desc9;
            gifUrl = Dia27.gif9;
            videoUrl = Dia27.video9;
            duration = Dia27.timeRest;
        } else if (dia28[0]) {
            previousTitle = Dia28.exercise8Title;
            title = Dia28.exercise9Title;
            description = Dia28.exercise9Desc;
            gifUrl = Dia28.exercise9Gif;
            videoUrl = Dia28.exercise9Video;
            duration = Dia28.restSeconds;
        }

// Muestra el título en el TextView
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl into the GifImageView. The pause, info and lifecycle
        // handlers stop and start its animation through gifView.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer9 = v.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Layout params take raw pixels, so this height is 100 px on every screen density. The
        // change applies when the view is next laid out.
        ejer9.getLayoutParams().height = 100;
        // variables que necesitas antes de crear el clic:
        final String titleFinal = title;
        final String descFinal  = description;
        final String gifFinal   = gifUrl;
        final String videoFinal = videoUrl;

// LinearLayout que actúa como botón:
        LinearLayout btnInfo = v.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // 1) Parar el GIF
                gifView.stopAnimation();
                // Stops the countdown on its next tick as well. Nothing restarts it on return from
                // the detail screen until continue is pressed.
                paused = true;
                // 2) Abrir la Activity de detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The detail activity receives the exercise under the extra keys "titulo", "desc",
                // "gif" and "video".
                intent.putExtra("titulo", titleFinal);
                intent.putExtra("desc",   descFinal);
                intent.putExtra("gif",    gifFinal);
                intent.putExtra("video",  videoFinal);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Default app preferences hold the user's sound settings. "voz" gates spoken text and
        // "pito" gates the alert sound, and both default to on when absent.
        preferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());


        // Throws NumberFormatException if duration is null or not a plain integer string, for
        // example when no day matched and no earlier instance set it.
        pauseSeconds = Integer.parseInt(duration);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar fill from the opposite side, so a shrinking
        // progress value drains it in that direction.
        progressBar.setRotation(180);
        timerView = v.findViewById(R.id.timer);
        // A new speech helper is initialised for each view creation and used by every button and
        // by the timer's finish.
        speaker = new SpeechHelper();
        speaker.init(getContext());


        // Rest length in milliseconds, used only for the first timer. For example, a duration of
        // "30" gives 30 * 1000 = 30000 ms.
        final long durationMillis = pauseSeconds * 1000; // Duración total en milisegundos

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag stops the countdown. The timer cancels itself on its next tick and
                // remainingMillis keeps the last time shown, so continue can resume from there.
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    speaker.speak(textToSpeak);
                }
            }
        });

        ImageView izquierdaFlecha = v.findViewById(R.id.left);
        izquierdaFlecha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Setting navigating keeps the old timer from calling replaceFragment again if it
                // finishes after this transaction.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }
                // The left arrow always opens ExerciseFragment13 and the right arrow always opens
                // ExerciseFragment14, whichever day was selected.
                replaceFragment(new ExerciseFragment13());
            }
        });

        ImageView derechaFlecha = v.findViewById(R.id.right);
        derechaFlecha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    // The right arrow announces the next exercise's title, and the left arrow
                    // announces the previous exercise's title.
                    speaker.speak(title);
                }
                replaceFragment(new ExerciseFragment14());
            }
        });


        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    speaker.speak(textToSpeak);
                }
                gifView.startAnimation();
                // Both flags are cleared before the new timer starts, because its onTick would
                // cancel it at once if either were still set.
                paused = false;
                navigating = false;

// Crea un nuevo TickCountdownTimer con el tiempo actualizado desde donde se pausó
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the last ticked time. If continue is pressed before any tick ran,
                // remainingMillis is still 0 and the countdown finishes almost at once.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                        } else {
                            // Integer division truncates, so 2999 ms left shows 2.
                            long secondsLeft = millisUntilFinished / 1000;
                            timerView.setText(String.valueOf(secondsLeft));
                            // Gives the percentage of the full rest length still left, since
                            // pauseSeconds * 10 is one hundredth of the total milliseconds. With
                            // 30 seconds and 15000 ms left, the result is 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10)); // porcentaje de tiempo restante
                            progressBar.setProgress(progress);
                            // Keeps the latest remaining time so that a later press of continue
                            // starts from this point.
                            remainingMillis = millisUntilFinished; // Actualiza el remainingMillis
                        }
                    }

                    @Override
                    public void onFinish() {

                        if (paused || navigating) {
                            return;
                        }
                        // The resumed countdown only moves on when it ends. Unlike the first
                        // timer, it plays no alert, speaks nothing and does not reset the progress
                        // bar.
                        replaceFragment(new ExerciseFragment14());
                    }
                };
                timer.start();
            }
        });



        // The timer field outlives the view, so a timer left from an earlier onCreateView on this
        // same fragment is cancelled before a new one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) { // Intervalo de 100ms para actualizaciones frecuentes
            @Override
            public void onFinish() {
                // The flags can be set between the last tick and the finish, so the fragment is
                // only replaced when neither is set.
                if (paused || navigating) {
                    return;
                }
                // The alert sound and the spoken next title each follow their own preference and
                // can be on or off independently.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Clears the bar because the last tick usually leaves a small nonzero value
                // behind.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragment14());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside onTick is how this screen stops a timer on pause or
                // navigation. The continue button also cancels the timer held in the timer field.
                if (paused || navigating) {
                    cancel();
                } else {
                    long secondsLeft = millisUntilFinished / 1000;
                    timerView.setText(String.valueOf(secondsLeft));
                    // Same percentage as in the resumed timer. For example, with 20 seconds and
                    // 5000 ms left, the result is 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10)); // porcentaje de tiempo restante
                    progressBar.setProgress(progress);
                    // Each tick stores the time left, which is what the continue button resumes
                    // from after a pause.
                    remainingMillis=millisUntilFinished;

                }
            }
        };
        // The countdown starts as soon as the view is built. The first tick then shows the time
        // and progress.
        timer.start();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting paused here makes the running timer cancel itself on its next tick while the
        // fragment is not in the foreground.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the GIF animation. The countdown stays stopped because paused is still
        // true.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF again in case onStop follows without a matching onPause call order in some
        // path.
        gifView.stopAnimation();
    }

    /**
     * Swaps this screen for the given fragment in the R.id.content_main container of the parent
     * fragment manager. It does not add the transaction to the back stack.
     */
    public void replaceFragment(Fragment fragment)
    {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction =  fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // A plain commit is not allowed after the host has saved its state, which can matter when
        // a timer finishes while the screen is in the background.
        fragmentTransaction.commit();
    }

    /**
     * Declared last, but field initializers run when the instance is constructed, so it is 0
     * before onCreateView runs. Both timers' ticks write to it, and the continue button reads it.
     */
    private long remainingMillis = 0;
}
