/*
 * Runs one timed exercise of a 28-day plan. It picks the exercise's title, description, GIF, video
 * and duration using the first true day flag in the "EstPlan4" preferences, shows them, and counts
 * down. At the end it plays an optional beep and spoken cue, then moves on. A single
 * TickCountdownTimer drives the seconds label and the progress bar. The pause, info, skip and
 * lifecycle paths only set pauseFlag or skip, and the running timer cancels itself on its next
 * tick once it sees either flag. Resume builds a new timer from timeLeftMs. The end of the
 * countdown and both skip buttons replace this fragment in content_main with a pause fragment.
 */
package app.exercise31;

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

import com.bumptech.glide.Glide;
import app.pause12.ExercisePauseFragment;
import app.pause12.ExercisePauseFragment10;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragment11 extends Fragment {
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Text appended to the spoken "pausa" string when moving forward; it is filled from the
     * selected day's title-10 field, not from the exercise shown here.
     */
    String narration;
    /**
     * Static, so every instance shares the value, and each onCreateView overwrites it. It must
     * hold a decimal integer string, because onCreateView parses it into durationSeconds.
     */
    public static String exerciseSeconds;

    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;

    private SpeechHelper voice = null;
    /**
     * Whole-second length of the exercise. It is used both for the first timer's length and as the
     * divisor that scales remaining milliseconds into a 0–100 progress value.
     */
    private int durationSeconds;
    /**
     * Set by pause, info, skip and onPause. A running timer checks it on every tick and cancels
     * itself when it is true, so setting it is how the countdown gets stopped.
     */
    private boolean pauseFlag = false;
    /**
     * Holds the live timer so that creating a new one (first start or resume) can cancel the old
     * one first. Without this, two timers could both write the label and both navigate on finish.
     */
    private TickCountdownTimer countdown;
    /**
     * Marks that the user left via a skip button, so a timer still pending cannot call
     * onCountdownFinished and navigate a second time.
     */
    private boolean skip = false;
    /**
     * The last millisUntilFinished a tick accepted while running. Resume restarts from this value,
     * so a pause keeps at most one tick interval (100 ms) of lost time.
     */
    private long timeLeftMs = 0;


    private SharedPreferences preferences;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Per-day flags live in a private file separate from the default preferences read later
        // for sound and voice settings.
        SharedPreferences getData=  getActivity()
                .getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);

        // Only day 1 defaults to true. With an empty preferences file, the chain below therefore
        // selects day 1.
        final boolean[] enabled1 = {getData.getBoolean("dia01", true)};
        final boolean[] enabled2 = {getData.getBoolean("dia02", false)};
        final boolean[] enabled3 = {getData.getBoolean("dia03", false)};
        final boolean[] enabled4 = {getData.getBoolean("dia04", false)};
        final boolean[] enabled5 = {getData.getBoolean("dia05", false)};
        final boolean[] enabled6 = {getData.getBoolean("dia06", false)};
        final boolean[] enabled7 = {getData.getBoolean("dia07", false)};
        final boolean[] enabled8 = {getData.getBoolean("dia08", false)};
        final boolean[] enabled9 = {getData.getBoolean("dia09", false)};
        final boolean[] enabled10 = {getData.getBoolean("dia10", false)};
        final boolean[] enabled11 = {getData.getBoolean("dia11", false)};
        final boolean[] enabled12 = {getData.getBoolean("dia12", false)};
        final boolean[] enabled13 = {getData.getBoolean("dia13", false)};
        final boolean[] enabled14 = {getData.getBoolean("dia14", false)};
        final boolean[] enabled15 = {getData.getBoolean("dia15", false)};
        final boolean[] enabled16 = {getData.getBoolean("dia16", false)};
        final boolean[] enabled17 = {getData.getBoolean("dia17", false)};
        final boolean[] enabled18 = {getData.getBoolean("dia18", false)};
        final boolean[] enabled19 = {getData.getBoolean("dia19", false)};
        final boolean[] enabled20 = {getData.getBoolean("dia20", false)};
        final boolean[] enabled21 = {getData.getBoolean("dia21", false)};
        final boolean[] enabled22 = {getData.getBoolean("dia22", false)};
        final boolean[] enabled23 = {getData.getBoolean("dia23", false)};
        final boolean[] enabled24 = {getData.getBoolean("dia24", false)};
        final boolean[] enabled25 = {getData.getBoolean("dia25", false)};
        final boolean[] enabled26 = {getData.getBoolean("dia26", false)};
        final boolean[] enabled27 = {getData.getBoolean("dia27", false)};
        final boolean[] enabled28 = {getData.getBoolean("dia28", false)};

        // Datos del ejercicio del día actual
        if (enabled1[0]) {
            title = Dia01.exercise9Title;
            description = Dia01.exercise9Desc;
            gifUrl = Dia01.exercise9Gif;
            videoUrl = Dia01.exercise9Video;
            // Every branch fills narration from the day's title-10 field while the other four
            // values come from title/desc/gif/video 9. The forward-skip and finish messages
            // therefore announce that title rather than the current one.
            narration = Dia01.exercise10Title;
            exerciseSeconds = Dia01.exerciseSeconds;
        }
        else if (enabled2[0]) {
            title = Dia02.exercise09Title;
            description = Dia02.exercise09Desc;
            gifUrl = Dia02.exercise09Gif;
            videoUrl = Dia02.exercise09Video;
            narration = Dia02.exercise10Title;
            exerciseSeconds = Dia02.exerciseSeconds;
        }
        else if (enabled3[0]) {
            title = Dia03.title09;
            description = Dia03.desc09;
            gifUrl = Dia03.gif09;
            videoUrl = Dia03.video09;
            narration = Dia03.title10;
            exerciseSeconds = Dia03.exerciseSeconds;
        }
        else if (enabled4[0]) {
            title = Dia04.exerciseTitle09;
            description = Dia04.exerciseDesc09;
            gifUrl = Dia04.exerciseGif09;
            videoUrl = Dia04.exerciseVideo09;
            narration = Dia04.exerciseTitle10;
            exerciseSeconds = Dia04.exerciseSeconds;
        }
        else if (enabled5[0]) {
            title = Dia05.title9;
            description = Dia05.desc9;
            gifUrl = Dia05.gif9;
            videoUrl = Dia05.video9;
            narration = Dia05.title10;
            exerciseSeconds = Dia05.secsExercise;
        }
        else if (enabled6[0]) {
            title = Dia06.titleEx9;
            description = Dia06.descEx9;
            gifUrl = Dia06.gifEx9;
            videoUrl = Dia06.videoEx9;
            narration = Dia06.titleEx10;
            exerciseSeconds = Dia06.exerciseSeconds;
        }
        else if (enabled7[0]) {
            title = Dia07.title09;
            description = Dia07.desc09;
            gifUrl = Dia07.gif09;
            videoUrl = Dia07.video09;
            narration = Dia07.title10;
            exerciseSeconds = Dia07.exerciseSeconds;
        }
        else if (enabled8[0]) {
            title = Dia08.title09;
            description = Dia08.desc09;
            gifUrl = Dia08.gif09;
            videoUrl = Dia08.video09;
            narration = Dia08.title10;
            exerciseSeconds = Dia08.timeExercise;
        }
        else if (enabled9[0]) {
            title = Dia09.title09;
            description = Dia09.desc09;
            gifUrl = Dia09.gif09;
            videoUrl = Dia09.video09;
            narration = Dia09.title10;
            exerciseSeconds = Dia09.exerciseSeconds;
        }
        else if (enabled10[0]) {
            title = Dia10.exercise09Title;
            description = Dia10.exercise09Desc;
            gifUrl = Dia10.exercise09Gif;
            videoUrl = Dia10.exercise09Video;
            narration = Dia10.exercise10Title;
            exerciseSeconds = Dia10.exerciseSeconds;
        }
        else if (enabled11[0]) {
            title = Dia11.title9;
            description = Dia11.desc9;
            gifUrl = Dia11.gif9Url;
            videoUrl = Dia11.video9Url;
            narration = Dia11.title10;
            // Each day class names its duration field differently (secs20 here, timeExercise,
            // duracion and others elsewhere). Only the field read in each branch matters, not a
            // shared name.
            exerciseSeconds = Dia11.secs20;
        }
        else if (enabled12[0]) {
            title = Dia12.ex9Title;
            description = Dia12.ex9Desc;
            gifUrl = Dia12.ex9Gif;
            videoUrl = Dia12.ex9Video;
            narration = Dia12.ex10Title;
            exerciseSeconds = Dia12.exerciseSeconds;
        }
        else if (enabled13[0]) {
            title = Dia13.title09;
            description = Dia13.desc09;
            gifUrl = Dia13.gif09;
            videoUrl = Dia13.video09;
            narration = Dia13.title10;
            exerciseSeconds = Dia13.exerciseSeconds;
        }
        else if (enabled14[0]) {
            title = Dia14.exerciseTitle9;
            description = Dia14.exerciseDesc9;
            gifUrl = Dia14.exerciseGif9;
            videoUrl = Dia14.exerciseVideo9;
            narration = Dia14.exerciseTitle10;
            exerciseSeconds = Dia14.exerciseSeconds;
        }
        else if (enabled15[0]) {
            title = Dia15.exerciseTitle9;
            description = Dia15.exerciseDesc9;
            gifUrl = Dia15.exerciseGif9;
            videoUrl = Dia15.exerciseVideo9;
            narration = Dia15.exerciseTitle10;
            exerciseSeconds = Dia15.exerciseSeconds;
        }
        else if (enabled16[0]) {
            title = Dia16.exerciseTitle9;
            description = Dia16.exerciseDesc9;
            gifUrl = Dia16.exerciseGif9;
            videoUrl = Dia16.exerciseVideo9;
            narration = Dia16.exerciseTitle10;
            exerciseSeconds = Dia16.exerciseTimeSecs;
        }
        else if (enabled17[0]) {
            title = Dia17.exerciseTitle09;
            description = Dia17.exerciseDesc09;
            gifUrl = Dia17.gifUrl09;
            videoUrl = Dia17.videoUrl09;
            narration = Dia17.exerciseTitle10;
            exerciseSeconds = Dia17.exerciseSeconds;
        }
        else if (enabled18[0]) {
            title = Dia18.exerciseTitle9;
            description = Dia18.exerciseDesc9;
            gifUrl = Dia18.exerciseGif9;
            videoUrl = Dia18.exerciseVideo9;
            narration = Dia18.exerciseTitle10;
            exerciseSeconds = Dia18.exerciseSeconds;
        }
        else if (enabled19[0]) {
            title = Dia19.title09;
            description = Dia19.desc09;
            gifUrl = Dia19.gif09;
            videoUrl = Dia19.video09;
            narration = Dia19.title10;
            exerciseSeconds = Dia19.exerciseSeconds;
        }
        else if (enabled20[0]) {
            title = Dia20.exerciseTitle9;
            description = Dia20.exerciseDesc9;
            gifUrl = Dia20.exerciseGif9;
            videoUrl = Dia20.exerciseVideo9;
            narration = Dia20.exerciseTitle10;
            exerciseSeconds = Dia20.exerciseSecs;
        }
        else if (enabled21[0]) {
            title = Dia21.exercise09Title;
            description = Dia21.exercise09Desc;
            gifUrl = Dia21.exercise09Gif;
            videoUrl = Dia21.exercise09Video;
            narration = Dia21.exercise10Title;
            exerciseSeconds = Dia21.exerciseSeconds;
        }
        else if (enabled22[0]) {
            title = Dia22.exerciseTitle09;
            description = Dia22.exerciseDesc09;
            gifUrl = Dia22.exerciseGifUrl09;
            videoUrl = Dia22.exerciseVideoId09;
            narration = Dia22.exerciseTitle10;
            exerciseSeconds = Dia22.exerciseSeconds;
        }
        else if (enabled23[0]) {
            title = Dia23.exerciseTitle9;
            description = Dia23.exerciseDesc9;
            gifUrl = Dia23.exerciseGif9;
            videoUrl = Dia23.exerciseVideo9;
            narration = Dia23.exerciseTitle10;
            exerciseSeconds = Dia23.exerciseSeconds;
        }
        else if (enabled24[0]) {
            title = Dia24.exerciseTitle09;
            description = Dia24.exerciseDesc09;
            gifUrl = Dia24.exerciseGif09;
            videoUrl = Dia24.exerciseVideo09;
            narration = Dia24.exerciseTitle10;
            exerciseSeconds = Dia24.exerciseSeconds;
        }
        else if (enabled25[0]) {
            title = Dia25.exerciseTitle9;
            description = Dia25.exerciseDesc9;
            gifUrl = Dia25.exerciseGif9;
            videoUrl = Dia25.exerciseVideo9;
            narration = Dia25.exerciseTitle10;
            exerciseSeconds = Dia25.exerciseSeconds;
        }
        else if (enabled26[0]) {
            title = Dia26.exerciseTitle9;
            description = Dia26.exerciseDesc9;
            gifUrl = Dia26.exerciseGif9;
            videoUrl = Dia26.exerciseVideo9;
            narration = Dia26.exerciseTitle10;
            exerciseSeconds = Dia26.exerciseSeconds;
        }
        else if (enabled27[0]) {
            title = Dia27.titleEx09;
            description = Dia27.descEx09;
            gifUrl = Dia27.gifEx09;
            videoUrl = Dia27.videoEx09;
            narration = Dia27.titleEx10;
            exerciseSeconds = Dia27.exerciseSeconds;
        }
        else if (enabled28[0]) {
            title = Dia28.ejer9;
            description = Dia28.desc9;
            gifUrl = Dia28.gif9;
            videoUrl = Dia28.video9;
            narration = Dia28.ejer10;
            exerciseSeconds = Dia28.duracion;
        }


        // Configuración UI
        // Título
        TextView tvTitulo = view.findViewById(R.id.titulo);
        // The title and the other four values come from whichever branch ran above; this code only
        // displays them.
        tvTitulo.setText(title);

        // Configuración del GifView
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl asynchronously into the GifImageView. The lifecycle
        // methods below then start and stop its animation.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Icono herramienta
        ImageView ivTool = view.findViewById(R.id.ejer9);
        ivTool.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so the icon's visible size depends on screen density.
        // It is changed before the first layout pass, so no requestLayout call is needed.
        ivTool.getLayoutParams().height = 100;

        // Ir a info ejercicio
        LinearLayout infoButton = view.findViewById(R.id.info);
        // Opening details pauses the countdown by flag only. The timer cancels itself on its next
        // tick, and returning from the detail screen does not resume it; the user must tap resume.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                pauseFlag = true; // Pausar el progreso
                // DetailActCls receives the current exercise's texts and media under the keys
                // "titulo", "desc", "gif" and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Ajustes del usuario para voz o sonido
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Datos para la cuenta hacia atrás
        durationSeconds = Integer.parseInt(exerciseSeconds);

        // Botón "Reanudar"
        ImageView btnOn = view.findViewById(R.id.continuar);
        btnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume clears both flags before building the timer. Otherwise the new timer's
                // first tick would see pauseFlag or skip and cancel itself at once.
                gifView.startAnimation();
                pauseFlag = false;
                skip = false;
                // Relanzamos el temporizador
                long millis = timeLeftMs;
                // Each resume builds a new timer from the stored remaining time, and the earlier
                // one is cancelled first. It restarts the countdown only from timeLeftMs, not from
                // durationSeconds.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!pauseFlag && !skip) {
                            // Integer division truncates, so 29 950 ms shows "29". The label
                            // therefore drops to the next second as soon as a tick crosses it.
                            long sec = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(sec));
                            // Remaining milliseconds divided by durationSeconds×10 gives a
                            // percentage of the full duration. For example, with 30 s and 15 000
                            // ms left, 15000 / 300 = 50. The result is measured against the
                            // original length, so a resumed timer continues from where the bar
                            // was.
                            int prog = (int)(millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(prog);
                            timeLeftMs = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A timer that reaches zero after being flagged does nothing here, so a
                        // pause or skip at the last moment cannot trigger the finish cues or
                        // navigation.
                        if (pauseFlag || skip) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                countdown.start();

                // voice is created later in onCreateView, but listeners only fire after the view
                // is returned, so it is already initialised by the time this runs.
                if (preferences.getBoolean("voz", true)) {
                    String mensaje=getResources().getString(R.string.sn_weiter);
                    voice.speak(mensaje);
                }
            }
        });


        // Botón "Pausar"
        ImageView btnOff = view.findViewById(R.id.pausa);
        // Pause only stops the GIF, speaks and sets the flag. The timer keeps its last stored
        // timeLeftMs and cancels itself on the next tick.
        btnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String mensaje=getResources().getString(R.string.sn_pause);
                    voice.speak(mensaje);
                }
                pauseFlag = true;
            }
        });

        // Botón "Retroceder"
        ImageView btnLeft = (ImageView) view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating so the running timer cancels on its next
                // tick and its onFinish returns early.
                pauseFlag = true;
                skip = true;
                if (preferences.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa) + title;
                    voice.speak(mensaje);
                }
                // Going back leads to ExercisePauseFragment10 and announces the current title.
                // Going forward leads to ExercisePauseFragment and announces narration.
                navigateTo(new ExercisePauseFragment10());
            }
        });

        // Botón "Avanzar"
        ImageView btnRight = (ImageView) view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseFlag = true;
                skip = true;
                if (preferences.getBoolean("voz", true)) {
                    // Matches the message onCountdownFinished speaks, so skipping forward and
                    // finishing sound the same and land on the same fragment.
                    String mensaje = getResources().getString(R.string.pausa) + narration;
                    voice.speak(mensaje);
                }
                navigateTo(new ExercisePauseFragment());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it shrink from the opposite side as the progress
        // value falls from 100 to 0.
        progressBar.setRotation(180f);


        // Inicializar TextView para mostrar el tiempo restante
        timerText = view.findViewById(R.id.timer);

        // The speech helper is built after all listeners are attached but before the timer starts,
        // so any cue path reached from a tick or a click has a helper to call.
        voice = new SpeechHelper();
        voice.init(getContext());


        // Configuración del temporizador
        long durationMillis = durationSeconds * 1000;
        // The 100 ms tick interval sets how quickly a pause or skip takes effect, because
        // cancellation only happens inside onTick.
        TickCountdownTimer timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!pauseFlag && !skip) {
                    long seconds = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(seconds)); // Actualiza el TextView con los segundos restantes

                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);

                    // Almacena el último valor de millisUntilFinished
                    timeLeftMs = millisUntilFinished;

                } else {
                    // The tick that sees a flag does not update timeLeftMs. The stored value stays
                    // at the last running tick, which is where resume picks up.
                    this.cancel();  // Cancelar si se cambia a skip o pausar
                }
            }

            @Override
            public void onFinish() {
                // Same guard as the resume timer: a flagged countdown ends silently, without
                // sound, speech or navigation.
                if (pauseFlag || skip) {
                    return;
                }
                onCountdownFinished();
            }
        };
        // Cancels any timer left from an earlier view on this same fragment instance before the
        // new one takes over the field.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen sets pauseFlag, so the timer cancels on its next tick instead of
        // finishing and navigating while the fragment is in the background.
        gifView.stopAnimation();
        pauseFlag = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF animation restarts here. pauseFlag stays set, so the countdown waits until
        // the resume button builds a new timer.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void navigateTo(Fragment fragment) {
        // Uses the parent fragment manager so the replacement happens in the container that holds
        // this fragment. commit() is asynchronous, so the swap takes effect after this click
        // handler returns.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    private void onCountdownFinished() {
        // termina el temporizador de ESTE ejercicio
        progressBar.setProgress(0);
        // The beep ("pito") and the spoken cue ("voz") are switched independently; both default to
        // on when not set.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa) + narration;
            voice.speak(msg);
        }
        // Finishing leads to the same pause fragment as the forward skip button, so the flow after
        // this exercise is identical either way.
        navigateTo(new ExercisePauseFragment());
    }
}
