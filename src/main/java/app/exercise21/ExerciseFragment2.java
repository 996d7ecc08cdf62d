/*
 * Runs one timed exercise of a 28-day plan. It picks the day from the "EstPlan2" preferences,
 * takes the title, description, GIF, video and next title from that day's class, shows the GIF
 * with Glide and starts a countdown at once. The countdown and the buttons share the paused and
 * skipped flags. Pause, the info screen, onPause and the two arrow buttons only set flags, and the
 * running timer cancels itself on its next tick; Continue builds a new timer from remainingMillis.
 * When time runs out, or the right arrow is pressed, it announces the next exercise and swaps in
 * ExercisePauseFragment2, while the left arrow swaps in ExercisePauseFragment.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.pause8.ExercisePauseFragment;
import app.pause8.ExercisePauseFragment2;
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

public class ExerciseFragment2 extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Whole exercise length, parsed from duration. It is also the base for the progress value, so
     * it must be above zero or the progress division throws ArithmeticException.
     */
    private int durationSeconds;
    private SharedPreferences prefs;
    /**
     * Created and initialised near the end of onCreateView. The speak calls run from click or
     * timer callbacks that fire only after that point.
     */
    private SpeechHelper speaker = null;

    private GifImageView gifView;

    /**
     * Set by pause, info, back, right and onPause, and cleared only by Continue. While true, the
     * timer cancels itself on its next tick and onFinish returns without doing anything.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the back and right buttons, so a timer still alive after this fragment is replaced
     * neither updates the views nor calls onCountdownFinished. Continue clears it.
     */
    private boolean skipped = false;

    /**
     * The last millisUntilFinished stored by a tick that ran unpaused. Continue restarts from this
     * value, so time after that tick is not counted. It stays 0 until the first such tick.
     */
    private long remainingMillis = 0;

    /**
     * Reached from onFinish only when neither flag is set. It empties the bar, then beeps if
     * "pito" is on and speaks the pause prompt plus the next title if "voz" is on (both default to
     * true when unset). Last, it hands the container to the pause screen for the next exercise.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String whatToSay = getResources().getString(R.string.pausa);
            speaker.speak(whatToSay + nextTitle);
        }
        showFragment(new ExercisePauseFragment2());
    }

    String title;
    String description;
    String gifPath;
    String videoPath;
    String nextTitle;
    /**
     * Static, so it is shared by every instance and keeps the last value stored. If no day branch
     * matches, the parse in onCreateView reads whatever an earlier instance left there, and a
     * value never set makes Integer.parseInt throw NumberFormatException.
     */
    public static String duration;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The per-day flags live in their own private preferences file. Only day 1 defaults to
        // true, so a fresh file selects day 1.
        SharedPreferences EstPl2 = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        boolean dia01 [] = {EstPl2.getBoolean("dia01", true)};
        boolean dia02 [] = {EstPl2.getBoolean("dia02", false)};
        boolean dia03 [] = {EstPl2.getBoolean("dia03", false)};
        boolean dia04 [] = {EstPl2.getBoolean("dia04", false)};
        boolean dia05 [] = {EstPl2.getBoolean("dia05", false)};
        boolean dia06 [] = {EstPl2.getBoolean("dia06", false)};
        boolean dia07 [] = {EstPl2.getBoolean("dia07", false)};
        boolean dia08 [] = {EstPl2.getBoolean("dia08", false)};
        boolean dia09 [] = {EstPl2.getBoolean("dia09", false)};
        boolean dia10 [] = {EstPl2.getBoolean("dia10", false)};
        boolean dia11 [] = {EstPl2.getBoolean("dia11", false)};
        boolean dia12 [] = {EstPl2.getBoolean("dia12", false)};
        boolean dia13 [] = {EstPl2.getBoolean("dia13", false)};
        boolean dia14 [] = {EstPl2.getBoolean("dia14", false)};
        boolean dia15 [] = {EstPl2.getBoolean("dia15", false)};
        boolean dia16 [] = {EstPl2.getBoolean("dia16", false)};
        boolean dia17 [] = {EstPl2.getBoolean("dia17", false)};
        boolean dia18 [] = {EstPl2.getBoolean("dia18", false)};
        boolean dia19 [] = {EstPl2.getBoolean("dia19", false)};
        boolean dia20 [] = {EstPl2.getBoolean("dia20", false)};
        boolean dia21 [] = {EstPl2.getBoolean("dia21", false)};
        boolean dia22 [] = {EstPl2.getBoolean("dia22", false)};
        boolean dia23 [] = {EstPl2.getBoolean("dia23", false)};
        boolean dia24 [] = {EstPl2.getBoolean("dia24", false)};
        boolean dia25 [] = {EstPl2.getBoolean("dia25", false)};
        boolean dia26 [] = {EstPl2.getBoolean("dia26", false)};
        boolean dia27 [] = {EstPl2.getBoolean("dia27", false)};
        boolean dia28 [] = {EstPl2.getBoolean("dia28", false)};
        // The chain takes the first day whose flag is true, so the lowest set day wins. For
        // example, with dia03 and dia05 both true, Dia03 is used. Each branch reads exercise 10 of
        // that day and the title of exercise 11.
        if (dia01[0]) {
            title = Dia01.exerciseTitle10;
            description = Dia01.exerciseDesc10;
            gifPath = Dia01.exerciseGif10;
            videoPath = Dia01.exerciseVideo10;
            // The nextTitle field takes the next-numbered title of the same day. It is spoken
            // after the pause prompt when this exercise ends or is skipped forward.
            nextTitle = Dia01.exerciseTitle11;
            duration = Dia01.exerciseTime;
        } else if (dia02[0]) {
            title = Dia02.exerciseTitle10;
            description = Dia02.exerciseDesc10;
            gifPath = Dia02.gifUrl10;
            videoPath = Dia02.videoUrl10;
            nextTitle = Dia02.exerciseTitle11;
            duration = Dia02.exerciseSeconds;
        } else if (dia03[0]) {
            title = Dia03.exerciseTitle10;
            description = Dia03.exerciseDesc10;
            gifPath = Dia03.exerciseGif10;
            videoPath = Dia03.exerciseVideo10;
            nextTitle = Dia03.exerciseTitle11;
            duration = Dia03.exerciseSeconds;
        } else if (dia04[0]) {
            title = Dia04.exerciseTitle10;
            description = Dia04.exerciseDesc10;
            gifPath = Dia04.exerciseGif10;
            videoPath = Dia04.exerciseVideo10;
            nextTitle = Dia04.exerciseTitle11;
            duration = Dia04.exerciseSeconds;
        } else if (dia05[0]) {
            title = Dia05.exerciseTitle10;
            description = Dia05.exerciseDesc10;
            gifPath = Dia05.exerciseGif10;
            videoPath = Dia05.exerciseVideo10;
            nextTitle = Dia05.exerciseTitle11;
            duration = Dia05.exerciseSeconds;
        } else if (dia06[0]) {
            title = Dia06.titleExercise10;
            description = Dia06.descExercise10;
            gifPath = Dia06.gifExercise10;
            videoPath = Dia06.videoExercise10;
            nextTitle = Dia06.titleExercise11;
            duration = Dia06.exerciseSeconds;
        } else if (dia07[0]) {
            title = Dia07.exercise10Title;
            description = Dia07.exercise10Description;
            gifPath = Dia07.exercise10Gif;
            videoPath = Dia07.exercise10Video;
            nextTitle = Dia07.exercise11Title;
            duration = Dia07.exerciseSeconds;
        } else if (dia08[0]) {
            title = Dia08.title10;
            description = Dia08.desc10;
            gifPath = Dia08.gif10;
            videoPath = Dia08.video10;
            nextTitle = Dia08.title11;
            duration = Dia08.exerciseSeconds;
        } else if (dia09[0]) {
            title = Dia09.title10;
            description = Dia09.desc10;
            gifPath = Dia09.gifUrl10;
            videoPath = Dia09.videoUrl10;
            nextTitle = Dia09.title11;
            duration = Dia09.exerciseSeconds;
        } else if (dia10[0]) {
            title = Dia10.exerciseTitle10;
            description = Dia10.exerciseDesc10;
            gifPath = Dia10.exerciseGif10;
            videoPath = Dia10.exerciseVideo10;
            nextTitle = Dia10.exerciseTitle11;
            duration = Dia10.exerciseSeconds;
        } else if (dia11[0]) {
            title = Dia11.exerciseTitle10;
            description = Dia11.exerciseDesc10;
            gifPath = Dia11.exerciseGif10;
            videoPath = Dia11.exerciseVideo10;
            nextTitle = Dia11.exerciseTitle11;
            duration = Dia11.exerciseSeconds;
        } else if (dia12[0]) {
            title = Dia12.exerciseTitle10;
            description = Dia12.exerciseDesc10;
            gifPath = Dia12.exerciseGif10;
            videoPath = Dia12.exerciseVideo10;
            nextTitle = Dia12.exerciseTitle11;
            duration = Dia12.exerciseSeconds;
        } else if (dia13[0]) {
            title = Dia13.exerciseTitle10;
            description = Dia13.exerciseDesc10;
            gifPath = Dia13.exerciseGif10;
            videoPath = Dia13.exerciseVideo10;
            nextTitle = Dia13.exerciseTitle11;
            duration = Dia13.exerciseSeconds;
        } else if (dia14[0]) {
            title = Dia14.title10;
            description = Dia14.desc10;
            gifPath = Dia14.gif10;
            videoPath = Dia14.video10;
            nextTitle = Dia14.title11;
            duration = Dia14.exerciseSeconds;
        } else if (dia15[0]) {
            title = Dia15.title10;
            description = Dia15.desc10;
            gifPath = Dia15.gifUrl10;
            videoPath = Dia15.videoUrl10;
            nextTitle = Dia15.title11;
            duration = Dia15.exerciseSeconds;
        } else if (dia16[0]) {
            title = Dia16.title10;
            description = Dia16.desc10;
            gifPath = Dia16.gif10;
            videoPath = Dia16.video10;
            nextTitle = Dia16.title11;
            duration = Dia16.exerciseSeconds;
        } else if (dia17[0]) {
            title = Dia17.titleEx10;
            description = Dia17.descEx10;
            gifPath = Dia17.gifEx10;
            videoPath = Dia17.videoEx10;
            nextTitle = Dia17.titleEx11;
            duration = Dia17.exerciseSeconds;
        } else if (dia18[0]) {
            title = Dia18.title10;
            description = Dia18.desc10;
            gifPath = Dia18.gif10;
            videoPath = Dia18.video10;
            nextTitle = Dia18.title11;
            duration = Dia18.exerciseSeconds;
        } else if (dia19[0]) {
            title = Dia19.exerciseTitle10;
            description = Dia19.exerciseDesc10;
            gifPath = Dia19.exerciseGif10;
            videoPath = Dia19.exerciseVideo10;
            nextTitle = Dia19.exerciseTitle11;
            duration = Dia19.exerciseSeconds;
        } else if (dia20[0]) {
            title = Dia20.exerciseTitle10;
            description = Dia20.exerciseDesc10;
            gifPath = Dia20.gifUrl10;
            videoPath = Dia20.videoUrl10;
            nextTitle = Dia20.exerciseTitle11;
            duration = Dia20.exerciseSeconds;
        } else if (dia21[0]) {
            title = Dia21.title10;
            description = Dia21.desc10;
            gifPath = Dia21.gif10;
            videoPath = Dia21.video10;
            nextTitle = Dia21.title11;
            duration = Dia21.exerciseSeconds;
        } else if (dia22[0]) {
            title = Dia22.exerciseTitle10;
            description = Dia22.exerciseDesc10;
            gifPath = Dia22.exerciseGif10;
            videoPath = Dia22.exerciseVideo10;
            nextTitle = Dia22.exerciseTitle11;
            duration = Dia22.exerciseSeconds;
        } else if (dia23[0]) {
            title = Dia23.exerciseTitle10;
            description = Dia23.exerciseDesc10;
            gifPath = Dia23.exerciseGif10;
            videoPath = Dia23.exerciseVideo10;
            nextTitle = Dia23.exerciseTitle11;
            duration = Dia23.exerciseSeconds;
        } else if (dia24[0]) {
            // Day 24 reads exercise 18 and names exercise 19 as next, unlike the 10 and 11 read by
            // the other days.
            title = Dia24.exercise18Title;
            description = Dia24.exercise18Desc;
            gifPath = Dia24.exercise18Gif;
            videoPath = Dia24.exercise18Video;
            nextTitle = Dia24.exercise19Title;
            duration = Dia24.exerciseSeconds;
        } else if (dia25[0]) {
            title = Dia25.exerciseTitle10;
            description = Dia25.exerciseDesc10;
            gifPath = Dia25.exerciseGif10;
            videoPath = Dia25.exerciseVideo10;
            nextTitle = Dia25.exerciseTitle11;
            duration = Dia25.exerciseSeconds;
        } else if (dia26[0]) {
            title = Dia26.title10;
            description = Dia26.desc10;
            gifPath = Dia26.gifUrl10;
            videoPath = Dia26.videoUrl10;
            nextTitle = Dia26.title11;
            duration = Dia26.exerciseSecs;
        } else if (dia27[0]) {
            title = Dia27.title10;
            description = Dia27.desc10;
            gifPath = Dia27.gif10;
            videoPath = Dia27.video10;
            nextTitle = Dia27.title11;
            duration = Dia27.timeEx;
        } else if (dia28[0]) {
            title = Dia28.exercise10Title;
            description = Dia28.exercise10Desc;
            gifPath = Dia28.exercise10Gif;
            videoPath = Dia28.exercise10Video;
            nextTitle = Dia28.exercise11Title;
            duration = Dia28.exerciseSeconds;
        }

        // This local shadows the field. The back button reads the field explicitly through
        // ExerciseFragment2.this, and both hold the same value here.
        String title = this.title;
        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        // Cargar el GIF
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads gifPath, as picked above, into the GifImageView. That view is later started
        // and stopped by the buttons and lifecycle methods.
        Glide.with(this).load(gifPath).into(gifView);

        // Datos del ejercicio
        String titleText = this.title;
        // These effectively final locals are captured by the info listener. The details screen
        // receives the values held when the view was built.
        String descriptionText = this.description;
        String gifPathText = this.gifPath;
        String videoPathText = this.videoPath;

        // Configurar icono de herramienta
        ImageView toolIcon = (ImageView) view.findViewById(R.id.ejer10);
        toolIcon.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, not dp, so the icon's on-screen size varies with
        // display density.
        toolIcon.getLayoutParams().height = 100; // Ajustar tamaño

        // Información del ejercicio
        LinearLayout infoButton = (LinearLayout) view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar GIF al abrir detalles
                gifView.stopAnimation();
                // Setting paused makes the running timer cancel itself on its next tick. After
                // returning from the details screen, the countdown stays stopped until Continue is
                // pressed.
                paused = true;

                // The details activity gets the exercise data under the keys "titulo", "desc",
                // "gif" and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifPathText);
                intent.putExtra("video", videoPathText);
                startActivity(intent);
            }
        });

        // Preferencias del usuario
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Duración del ejercicio en segundos
        durationSeconds = Integer.parseInt(duration);

        // Botón "Continuar"
        ImageView continuarButton = (ImageView) view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue restarts the GIF, clears both flags, and replaces any timer with a new
                // one that runs for the remaining time.
                gifView.startAnimation(); // Reanudar animación GIF

                paused = false;
                skipped = false;
                // This resumes from the last stored tick, not from the full duration. If no
                // unpaused tick has run yet, the value is still 0.
                long durationMillis = remainingMillis;

                // Iniciar cuenta regresiva desde el tiempo restante
                if (timer != null) {
                    // Cancelling the old timer stops two timers from writing to the same views
                    // after repeated Continue presses.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(durationMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            // Seconds are truncated, so 29,999 ms shows 29 and the final second
                            // shows 0.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Millis divided by durationSeconds*10 equals
                            // millis*100/(durationSeconds*1000), the percentage of the whole
                            // exercise still left. For example, with 30 s and 12,345 ms left,
                            // 12345 / 300 = 41. Integer division truncates the fraction.
                            int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // A paused or skipped timer stops itself here. A later Continue
                            // creates a fresh timer rather than resuming this one.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that ends while a flag is set must not open the pause screen,
                        // since a skip button may already have replaced this fragment.
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();

                // Spoken only when the "voz" preference is on, which it is by default, using the
                // sn_weiter string resource.
                if (prefs.getBoolean("voz", true)) {
                    String whatToSay = getResources().getString(R.string.sn_weiter);
                    speaker.speak(whatToSay);
                }
            }
        });

        // Botón "Pausar"
        ImageView pauseButton = (ImageView) view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only sets the flag. The timer keeps running until its next tick sees the
                // flag and cancels, and remainingMillis keeps the value from the tick before.
                gifView.stopAnimation(); // Pausar GIF
                if (prefs.getBoolean("voz", true)) {
                    String whatToSay = getResources().getString(R.string.sn_pause);
                    speaker.speak(whatToSay);
                }
                paused = true;
            }
        });

        // Botón "Atrás"
        ImageView backButton = (ImageView) view.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the old timer's remaining
                // ticks and its onFinish do nothing.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String whatToSay = getResources().getString(R.string.pausa);
                    // The pause prompt is followed by this exercise's own title, whereas the right
                    // button and the timer's end use nextTitle.
                    speaker.speak(whatToSay + ExerciseFragment2.this.title);
                }
                // Going back uses ExercisePauseFragment, while the right button and the natural
                // end both use ExercisePauseFragment2.
                showFragment(new ExercisePauseFragment());
            }
        });

        // Botón "Derecha"
        ImageView rightButton = (ImageView) view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward sets the same flags as going back, so the abandoned timer
                // cannot fire onCountdownFinished a second time.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String whatToSay = getResources().getString(R.string.pausa);
                    // The announcement is the same as when the countdown ends normally, so
                    // skipping and finishing sound alike to the user.
                    speaker.speak(whatToSay + nextTitle);
                }
                showFragment(new ExercisePauseFragment2());
            }
        });

        // Barra de progreso
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Orientación inversa

        // Texto del temporizador
        timerText = (TextView) view.findViewById(R.id.timer);

        // Inicializar voz
        speaker = new SpeechHelper();
        // The speaker is initialised before the first timer starts, so the finish path has a
        // speaker object when it runs.
        speaker.init(getContext());

        // Iniciar cuenta regresiva por defecto
        long durationMillis = durationSeconds * 1000;
        // The timer is null on a fresh instance. The check matters only if onCreateView runs again
        // for the same instance, in which case the previous timer is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown uses the same tick and finish logic as Continue, but it starts from
        // the full durationSeconds*1000. For example, "45" gives 45,000 ms. The product is
        // computed in int before widening to long.
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onCountdownFinished();
            }
        };
        // The countdown starts right away when the view is built, without waiting for Continue.
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar GIF
        gifView.stopAnimation();
        // Setting paused here means the countdown does not carry on while the fragment is not in
        // the foreground. Resuming needs Continue, because onStart does not clear the flag.
        paused = true;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here; the countdown flags are left as they are.
        super.onStart();
        // Reanudar GIF
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        // The GIF is stopped again here, so its animation does not run while the fragment is not
        // visible.
        super.onStop();
        // Detener GIF
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever sits in content_main through the parent fragment manager. The commit takes
     * effect later, not inside this call, and no back-stack entry is added.
     */
    public void showFragment(Fragment newFragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Muestra el nuevo fragmento en el contenedor
        fragmentTransaction.replace(R.id.content_main, newFragment);
        fragmentTransaction.commit();
    }
}
