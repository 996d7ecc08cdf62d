/*
 * Runs one timed exercise screen of a 28-day plan. onCreateView picks the day from the "EstPlan1"
 * flags and copies that day's static exercise data into fields. It then shows the title and GIF
 * and starts a countdown whose ticks drive the timer text and a progress bar. The listeners, the
 * countdown callbacks and the lifecycle methods share the paused, skipped, remainingMillis and
 * timer fields. Pausing sets a flag that makes the running countdown cancel itself on its next
 * tick, and Continue builds a fresh countdown from the last ticked remainder. When a countdown
 * ends unpaused, onTimerFinished beeps, speaks and swaps in PauseFragment, while the left and
 * right buttons leave early for PauseFragment6 or PauseFragment.
 */
package app.exercise18;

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

import app.pause6.PauseFragment;
import app.pause6.PauseFragment6;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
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

public class ExerciseFragment14 extends Fragment {

    // Duración del ejercicio en segundos
    private int durationSeconds;
    /**
     * Exercise data copied from the chosen day's static fields in onCreateView; they stay null if
     * no day flag is true.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceText;
    /**
     * Assigned in onCreateView after the button listeners are built but before the first countdown
     * starts, so the tick callbacks find them set.
     */
    private TextView timerView;
    private ProgressBar progressBar;
    /**
     * Stopped by the info and pause buttons, onPause and onStop, and started by Continue and
     * onResume. onResume restarts the animation even though the countdown stays stopped.
     */
    private GifImageView gifView;

    // TTS
    private SpeechHelper voiceHelper = null;

    // Preferencias
    private SharedPreferences prefs;

    // Control de estado
    private boolean paused = false;
    /**
     * The live countdown. Continue replaces it rather than restarting it, and cancels the old one
     * first so two never tick at once.
     */
    private TickCountdownTimer timer;
    private boolean skipped = false; // Bandera para controlar si se ha saltado
    private long remainingMillis = 0; // Para mantener el tiempo restante del temporizador

    /**
     * Public and static, so the value is shared by every instance and outlives this one. It holds
     * the day's duration as text and is parsed into durationSeconds.
     */
    public static String duration;

    /**
     * Does all setup in one pass: it chooses the day, binds views and listeners, creates the
     * speech helper and starts the first countdown. Listeners are wired before voiceHelper,
     * progressBar and timerView are assigned, which works because no click can arrive until this
     * method has returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to its container
        // itself.
        View fragmentView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Plan progress lives in its own private preferences file, separate from the default
        // preferences read later for the voice and beep switches.
        SharedPreferences planPrefs = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        // Each one-element array holds one day flag, read once. Only dia01 defaults to true, so
        // with nothing stored the chain below lands on day 1. The first true flag in day order
        // wins: if dia03 and dia05 are both true, day 3 is shown.
        boolean[] isDia01 = {planPrefs.getBoolean("dia01", true)};
        boolean[] isDia02 = {planPrefs.getBoolean("dia02", false)};
        boolean[] isDia03 = {planPrefs.getBoolean("dia03", false)};
        boolean[] isDia04 = {planPrefs.getBoolean("dia04", false)};
        boolean[] isDia05 = {planPrefs.getBoolean("dia05", false)};
        boolean[] isDia06 = {planPrefs.getBoolean("dia06", false)};
        boolean[] isDia07 = {planPrefs.getBoolean("dia07", false)};
        boolean[] isDia08 = {planPrefs.getBoolean("dia08", false)};
        boolean[] isDia09 = {planPrefs.getBoolean("dia09", false)};
        boolean[] isDia10 = {planPrefs.getBoolean("dia10", false)};
        boolean[] isDia11 = {planPrefs.getBoolean("dia11", false)};
        boolean[] isDia12 = {planPrefs.getBoolean("dia12", false)};
        boolean[] isDia13 = {planPrefs.getBoolean("dia13", false)};
        boolean[] isDia14 = {planPrefs.getBoolean("dia14", false)};
        boolean[] isDia15 = {planPrefs.getBoolean("dia15", false)};
        boolean[] isDia16 = {planPrefs.getBoolean("dia16", false)};
        boolean[] isDia17 = {planPrefs.getBoolean("dia17", false)};
        boolean[] isDia18 = {planPrefs.getBoolean("dia18", false)};
        boolean[] isDia19 = {planPrefs.getBoolean("dia19", false)};
        boolean[] isDia20 = {planPrefs.getBoolean("dia20", false)};
        boolean[] isDia21 = {planPrefs.getBoolean("dia21", false)};
        boolean[] isDia22 = {planPrefs.getBoolean("dia22", false)};
        boolean[] isDia23 = {planPrefs.getBoolean("dia23", false)};
        boolean[] isDia24 = {planPrefs.getBoolean("dia24", false)};
        boolean[] isDia25 = {planPrefs.getBoolean("dia25", false)};
        boolean[] isDia26 = {planPrefs.getBoolean("dia26", false)};
        boolean[] isDia27 = {planPrefs.getBoolean("dia27", false)};
        boolean[] isDia28 = {planPrefs.getBoolean("dia28", false)};

        // Determine which day's data to display based on the preferences
        if (isDia01[0]) {
            // Each branch fills the same six fields from that day's class; the field names vary
            // from class to class.
            title = Dia01.exerciseTitle9;
            description = Dia01.exerciseDesc9;
            gifUrl = Dia01.exerciseGif9;
            videoUrl = Dia01.exerciseVideo9;
            // The spoken text is the following exercise's title (exercise 10), used when moving
            // forward. The left button speaks this exercise's own title instead.
            voiceText = Dia01.exerciseTitle10;
            // duration stays a string until the parseInt call further down, so whatever the day
            // class holds must be a plain decimal integer.
            duration = Dia01.secsExercise;
        } else if (isDia02[0]) {
            title = Dia02.title09;
            description = Dia02.desc09;
            gifUrl = Dia02.gif09;
            videoUrl = Dia02.video09;
            voiceText = Dia02.title10;
            duration = Dia02.exerciseSeconds;
        } else if (isDia03[0]) {
            title = Dia03.title09;
            description = Dia03.desc09;
            gifUrl = Dia03.gif09;
            videoUrl = Dia03.video09;
            voiceText = Dia03.title10;
            duration = Dia03.exerciseSeconds;
        } else if (isDia04[0]) {
            title = Dia04.title09;
            description = Dia04.desc09;
            gifUrl = Dia04.gif09;
            videoUrl = Dia04.video09;
            voiceText = Dia04.title10;
            duration = Dia04.exerciseSeconds;
        } else if (isDia05[0]) {
            title = Dia05.title09;
            description = Dia05.desc09;
            gifUrl = Dia05.gif09;
            videoUrl = Dia05.video09;
            voiceText = Dia05.title10;
            duration = Dia05.exerciseSeconds;
        } else if (isDia06[0]) {
            title = Dia06.exerciseTitle09;
            description = Dia06.exerciseDesc17;
            gifUrl = Dia06.gifUrl09;
            videoUrl = Dia06.videoUrl09;
            voiceText = Dia06.exerciseTitle10;
            duration = Dia06.exerciseSeconds;
        } else if (isDia07[0]) {
            title = Dia07.title09;
            description = Dia07.desc09;
            gifUrl = Dia07.gif09;
            videoUrl = Dia07.video09;
            voiceText = Dia07.title10;
            duration = Dia07.exerciseSeconds;
        } else if (isDia08[0]) {
            title = Dia08.title09;
            description = Dia08.desc09;
            gifUrl = Dia08.gif09;
            videoUrl = Dia08.video09;
            voiceText = Dia08.title10;
            duration = Dia08.exerciseSeconds;
        } else if (isDia09[0]) {
            title = Dia09.title09;
            description = Dia09.desc09;
            gifUrl = Dia09.gifUrl09;
            videoUrl = Dia09.videoUrl09;
            voiceText = Dia09.title10;
            duration = Dia09.exerciseSecs;
        } else if (isDia10[0]) {
            title = Dia10.title09;
            description = Dia10.description09;
            gifUrl = Dia10.gifUrl09;
            videoUrl = Dia10.videoUrl09;
            voiceText = Dia10.title10;
            duration = Dia10.exerciseSeconds;
        } else if (isDia11[0]) {
            title = Dia11.exercise9Title;
            description = Dia11.exercise9Desc;
            gifUrl = Dia11.exercise9Gif;
            videoUrl = Dia11.exercise9Video;
            voiceText = Dia11.exercise10Title;
            duration = Dia11.exerciseSeconds;
        } else if (isDia12[0]) {
            title = Dia12.exerciseTitle9;
            description = Dia12.exerciseDesc9;
            gifUrl = Dia12.exerciseGif9;
            videoUrl = Dia12.exerciseVideo9;
            voiceText = Dia12.exerciseTitle10;
            duration = Dia12.workSeconds;
        } else if (isDia13[0]) {
            title = Dia13.exerciseTitle9;
            description = Dia13.exerciseDesc9;
            gifUrl = Dia13.exerciseGif9;
            videoUrl = Dia13.exerciseVideo9;
            voiceText = Dia13.exerciseTitle10;
            duration = Dia13.exerciseSeconds;
        } else if (isDia14[0]) {
            title = Dia14.title09;
            description = Dia14.desc09;
            gifUrl = Dia14.gifUrl09;
            videoUrl = Dia14.video09;
            voiceText = Dia14.title10;
            duration = Dia14.seconds;
        } else if (isDia15[0]) {
            title = Dia15.title9;
            description = Dia15.desc9;
            gifUrl = Dia15.gifUrl9;
            videoUrl = Dia15.videoUrl9;
            voiceText = Dia15.title10;
            duration = Dia15.exerciseSeconds;
        } else if (isDia16[0]) {
            title = Dia16.exerciseTitle09;
            description = Dia16.exerciseDesc09;
            gifUrl = Dia16.exerciseGif09;
            videoUrl = Dia16.exerciseVideo09;
            voiceText = Dia16.exerciseTitle10;
            duration = Dia16.exerciseSecs;
        } else if (isDia17[0]) {
            title = Dia17.exercise9Title;
            description = Dia17.exercise9Desc;
            gifUrl = Dia17.exercise9Gif;
            videoUrl = Dia17.exercise9Video;
            voiceText = Dia17.exercise10Title;
            duration = Dia17.exerciseSeconds;
        } else if (isDia18[0]) {
            title = Dia18.exerciseTitle9;
            description = Dia18.exerciseDesc9;
            gifUrl = Dia18.exerciseGifUrl9;
            videoUrl = Dia18.exerciseVideoUrl9;
            voiceText = Dia18.exerciseTitle10;
            duration = Dia18.exerciseSeconds;
        } else if (isDia19[0]) {
            title = Dia19.exerciseTitle9;
            description = Dia19.exerciseDesc9;
            gifUrl = Dia19.exerciseGif9;
            videoUrl = Dia19.exerciseVideo9;
            voiceText = Dia19.exerciseTitle10;
            duration = Dia19.exerciseSeconds;
        } else if (isDia20[0]) {
            title = Dia20.exerciseTitle9;
            description = Dia20.exerciseDesc9;
            gifUrl = Dia20.exerciseGif9;
            videoUrl = Dia20.exerciseVideo9;
            voiceText = Dia20.exerciseTitle10;
            duration = Dia20.exerciseSeconds;
        } else if (isDia21[0]) {
            title = Dia21.title09;
            description = Dia21.description09;
            gifUrl = Dia21.gif09;
            videoUrl = Dia21.video09;
            voiceText = Dia21.title10;
            duration = Dia21.exerciseSeconds;
        } else if (isDia22[0]) {
            title = Dia22.exerciseTitle9;
            description = Dia22.exerciseDesc9;
            gifUrl = Dia22.exerciseGifUrl9;
            videoUrl = Dia22.exerciseVideoUrl9;
            voiceText = Dia22.exerciseTitle10;
            duration = Dia22.exerciseSeconds;
        } else if (isDia23[0]) {
            title = Dia23.exerciseTitle09;
            description = Dia23.exerciseDesc09;
            gifUrl = Dia23.gifUrl09;
            videoUrl = Dia23.videoUrl09;
            voiceText = Dia23.exerciseTitle10;
            duration = Dia23.exerciseSecs;
        } else if (isDia24[0]) {
            title = Dia24.exercise9Title;
            description = Dia24.exercise9Desc;
            gifUrl = Dia24.exercise9Gif;
            videoUrl = Dia24.exercise9Video;
            voiceText = Dia24.exercise10Title;
            duration = Dia24.exerciseSeconds;
        } else if (isDia25[0]) {
            title = Dia25.exerciseTitle09;
            description = Dia25.exerciseDesc09;
            gifUrl = Dia25.exerciseGif09;
            videoUrl = Dia25.exerciseVideo09;
            voiceText = Dia25.exerciseTitle10;
            duration = Dia25.exerciseSeconds;
        } else if (isDia26[0]) {
            title = Dia26.title9;
            description = Dia26.desc9;
            gifUrl = Dia26.gifUrl9;
            videoUrl = Dia26.videoUrl9;
            voiceText = Dia26.title10;
            duration = Dia26.timeExercise;
        } else if (isDia27[0]) {
            title = Dia27.titulo09;
            description = Dia27.desc09;
            gifUrl = Dia27.gif09;
            videoUrl = Dia27.video09;
            voiceText = Dia27.titulo10;
            duration = Dia27.duration;
        } else if (isDia28[0]) {
            title = Dia28.exerciseTitle9;
            description = Dia28.exerciseDesc9;
            gifUrl = Dia28.exerciseGif9;
            videoUrl = Dia28.exerciseVideo9;
            voiceText = Dia28.exerciseTitle10;
            duration = Dia28.exerciseSeconds;
        }

        // Set the title TextView
        TextView titleTextView = fragmentView.findViewById(R.id.titulo);
        titleTextView.setText(title);

        // Load the GIF into the ImageView
        gifView = fragmentView.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously and ties the request to this fragment's lifecycle, so
        // it is dropped when the fragment goes away.
        Glide.with(this).load(gifUrl).into(gifView);

        // These locals capture the exercise data for the info listener at this point, so later
        // writes to the fields would not change what the detail screen receives.
        String loadObjeto = title;
        String loadSteps = description;
        String loadGIF = gifUrl;
        String loadVideo = videoUrl;

        // The view named ejercicio10 is bound to R.id.ejer9; it gets the ic_tool_8 icon and a
        // fixed height.
        ImageView ejercicio10 = fragmentView.findViewById(R.id.ejer9);

        // The layout params are then edited in place to a height of 100 pixels, not dp. Because
        // the view has not been laid out yet, the first layout picks up the change without a
        // setLayoutParams call.
        ejercicio10.setImageResource(R.drawable.ic_tool_8);

        // Obtener los parámetros de diseño de la ImageView
        ViewGroup.LayoutParams params = ejercicio10.getLayoutParams();

        // Cambiar el alto de la ImageView en píxeles
        params.height = 100;

        // Opens the detail screen for this exercise. Setting paused makes the running countdown
        // cancel itself on its next tick, so time stops while details are shown. Coming back does
        // not restart it; the user must press Continue.
        LinearLayout infobutton = fragmentView.findViewById(R.id.info);
        infobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;

                // Extras travel under the keys titulo, desc, gif and video, which DetailActCls has
                // to read under the same names.
                Intent resources = new Intent(getContext(), DetailActCls.class);
                resources.putExtra("titulo", loadObjeto);
                resources.putExtra("desc", loadSteps);
                resources.putExtra("gif", loadGIF);
                resources.putExtra("video", loadVideo);
                startActivity(resources);
            }
        });

        // The default preferences hold user switches, each read with a default of true: voz gates
        // every spoken cue and pito gates the end beep.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if duration is null or not an integer, for example when no
        // day flag matched and no earlier instance set the static field.
        durationSeconds = Integer.parseInt(duration);

        // Resumes from the last ticked remainder. Both flags are cleared first because the new
        // countdown's callbacks check them on every tick and at finish.
        ImageView continuebutton = (ImageView) fragmentView.findViewById(R.id.continuar);
        continuebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false; // Resetear cuando se presiona Continuar

                // remainingMillis only changes on unpaused ticks, so it holds the value shown just
                // before the pause: a pause at 12400 ms resumes a 12400 ms countdown. If no tick
                // has run yet, it is 0.
                long startMillis = remainingMillis; // Reanudar desde el tiempo restante

                // Without this cancel, pressing Continue while a countdown still runs would leave
                // both ticking and both able to finish.
                if (timer != null) {
                    timer.cancel();
                }
                // Same callbacks as the first countdown in onCreateView, so a change to one copy
                // needs the same change in the other.
                timer = new TickCountdownTimer(startMillis, 100) {
                    @Override
                    public void onFinish() {
                        // A paused or skipped countdown that still reaches its end must not move
                        // on; the skip buttons have already replaced the fragment themselves.
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing never cancels the timer directly. The first tick that sees a
                        // flag set cancels it, and remainingMillis keeps the last unpaused value.
                        if (!paused && !skipped) {
                            // Integer division floors the seconds, so 14950 ms shows 14.
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of time left on a 0 to 100 scale. With
                            // durationSeconds at 30 the divisor is 300, so 30000 ms gives 100 and
                            // 15000 ms gives 50. durationSeconds must be above zero, as it is the
                            // divisor.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // Ajustar el progreso
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante para poder pausar y continuar
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Cancelar si se pausa o se salta
                            this.cancel();
                        }
                    }
                };
                timer.start();

                // Speaks the continue cue through voiceHelper, which has been created by the time
                // any click can arrive.
                if (prefs.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(sn_weiter);
                }
            }
        });

        // Only sets the flag and speaks the cue. The countdown stops itself on its next tick, and
        // Continue picks up from remainingMillis.
        ImageView pausebutton = fragmentView.findViewById(R.id.pausa);
        pausebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(sn_pause);
                }
                paused = true;
            }
        });

        // Leaves for PauseFragment6, speaking the pause string followed directly by this
        // exercise's title with no separator added. Setting skipped keeps the old countdown's
        // finish from also replacing the fragment.
        ImageView leftbutton = fragmentView.findViewById(R.id.left);
        leftbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true; // Indicar que se ha saltado

                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    voiceHelper.speak(pause + title);
                }

                replaceFragment(new PauseFragment6());
            }
        });

        // Leaves forward for PauseFragment, the same screen the natural end of the countdown
        // reaches, but without the beep.
        ImageView rightbutton = fragmentView.findViewById(R.id.right);
        rightbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true; // Indicar que se ha saltado

                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    voiceHelper.speak(pause + voiceText);
                }

                replaceFragment(new PauseFragment());
            }
        });

        // Initialize ProgressBar and TextView
        progressBar = fragmentView.findViewById(R.id.progressBar);
        // Rotated half a turn so the filled part is drawn from the other end as progress falls
        // toward 0.
        progressBar.setRotation(180);
        timerView = fragmentView.findViewById(R.id.timer);

        // Initialize TextToSpeech
        voiceHelper = new SpeechHelper();
        // The helper is given a context here, before any speak call; the listeners and
        // onTimerFinished rely on this.
        voiceHelper.init(getContext()); // Pasa el contexto apropiado

        // Start timer
        long startTimeMillis = durationSeconds * 1000; // Convertir segundos a milisegundos
        // The start value is durationSeconds * 1000, computed in int before widening to long, so
        // 30 seconds gives 30000 ms. timer is null on first creation. The cancel matters only if
        // the view is built again for the same instance, where it keeps an old countdown from
        // ticking on.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown starts right away at the full duration. Its ticks update
        // remainingMillis so that a later Continue can resume from there.
        timer = new TickCountdownTimer(startTimeMillis, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // Ajustar el progreso
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante para poder pausar y continuar
                    remainingMillis = millisUntilFinished;
                } else {
                    // Cancelar si se pausa o se salta
                    this.cancel();
                }
            }
        };
        timer.start();

        return fragmentView;
    }

    /**
     * Runs only from a countdown's onFinish when neither flag is set. Progress is forced to 0
     * because the last tick can leave a small nonzero value. Then come the optional beep, the
     * optional voice cue and the switch to PauseFragment.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            // Announces what comes next by speaking the pause string joined directly to voiceText.
            voiceHelper.speak(pausa + voiceText);
        }
        replaceFragment(new PauseFragment());
    }

    /**
     * Setting paused here also makes onFinish return early while the fragment is paused. As a
     * result, onTimerFinished cannot commit a fragment transaction from the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true; // Set paused state
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the animation restarts. The countdown stays stopped after any pause until Continue
        // builds a new one from remainingMillis, and skipped is not cleared here.
        gifView.startAnimation();
        // No reactivar el temporizador si se ha saltado
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation a second time; onPause has normally done so already.
        gifView.stopAnimation();
    }

    /**
     * Swaps whatever sits in R.id.content_main for the given fragment, using the manager this
     * fragment belongs to. Nothing is added to the back stack, so Back does not return here.
     * commit only schedules the change, which runs after the current callback returns.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
