/*
 * Shows one timed exercise from a day-based plan. It reads which day is active from the "EstPlan1"
 * preferences, loads that day's title, GIF, video link, next title and length, and counts the
 * exercise down with a seconds label and a progress bar. Each countdown tick checks the shared
 * paused and skipping flags, cancels itself when either is set, and otherwise saves
 * remainingMillis so Continue can build a new timer from it. Pause, the info panel and onPause
 * only raise paused; back and forward also raise skipping and swap in another screen, as the
 * natural finish does.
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

import app.pause6.ExercisePauseFragment2;
import app.pause6.PauseFragment2;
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

public class ExerciseFragment3 extends Fragment {
    /**
     * Drawn rotated by 180 degrees and set on each tick to the percentage of time left, so it
     * empties as the exercise runs.
     */
    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    /**
     * Exercise length in seconds, parsed once from durationText; the first timer runs for
     * durationSeconds * 1000 ms, and each tick divides by durationSeconds * 10 to get a
     * percentage.
     */
    private int durationSeconds;
    /**
     * Static, so it belongs to the class rather than to one screen: each onCreateView that matches
     * a day overwrites it, and the value stays set after this fragment is gone.
     */
    public static String durationText;
    /**
     * Default shared preferences holding the "pito" beep and "voz" speech switches, kept apart
     * from the "EstPlan1" store used for the day flags. It is assigned in onCreateView before the
     * first timer starts, which onCountdownFinished relies on.
     */
    private SharedPreferences prefs;
    /**
     * gifUrl, videoUrl, title and description are filled from the active day's data and are handed
     * to the detail screen by the info panel.
     */
    String gifUrl;
    String videoUrl;
    String title;
    String description;
    String nextTitle;
    /**
     * Created and initialised in onCreateView; every speak call in the listeners and in
     * onCountdownFinished needs that to have happened first.
     */
    private SpeechHelper voiceGuide = null;
    /**
     * Set by pause, info, back, forward and onPause, and cleared only by Continue. Timers read it
     * only at their next tick, so setting it does not stop a countdown at once.
     */
    private boolean paused = false;
    /**
     * Only the most recent timer is held here; Continue and onCreateView cancel it before
     * replacing it.
     */
    private TickCountdownTimer timer;
    /**
     * Raised together with paused by back and forward. Either flag alone makes ticks cancel and
     * onFinish return early, and Continue clears both.
     */
    private boolean skipping = false;
    /**
     * Milliseconds left as of the last tick that ran. It starts at 0 and is the start length for
     * every timer that Continue builds. Example: a 30 second exercise paused after its tick at
     * 12,400 ms resumes as a 12,400 ms timer.
     */
    private long remainingMillis = 0;
    /**
     * Runs when the countdown reaches zero. It empties the bar, plays the optional beep and
     * speech, then moves to the rest screen. The speech names the next exercise, taken from
     * nextTitle.
     */
    private void onCountdownFinished() {
        // Marcar barra de progreso como completada
        progressBar.setProgress(0);

        // Reproducir sonido de alerta si est√° habilitado
        if (prefs.getBoolean("pito", true)) {
            // "pito" defaults to true, so the beep plays unless the preference was saved as false.
            AlertSound.playAlert(getContext());
        }

        // Reproducir mensaje de voz si est√° habilitado
        if (prefs.getBoolean("voz", true)) {
            // The resource text is joined to the title with no separator, so any space between
            // them has to be part of the string resource.
            String pauseMessage = getResources().getString(R.string.pausa);
            // The this. prefix is required because the local declared here shadows the field of
            // the same name from this point on.
            String nextTitle = this.nextTitle;
            voiceGuide.speak(pauseMessage + nextTitle);
        }
        // Navegar a la pantalla de pausa
        replaceFragment(new PauseFragment2());
    }
    /**
     * Builds the whole screen and starts the first countdown at once. The click listeners attached
     * here use prefs and voiceGuide, which are assigned further down but before any click can
     * arrive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener preferencias de d√≠as
        SharedPreferences settings = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        // Only day 1 defaults to true, so when nothing has been saved yet, day 1's exercise is
        // shown. Each flag sits in a one-element array and is read only once, through index 0, in
        // the chain below.
        boolean[] day1 = {settings.getBoolean("dia01", true)};
        boolean[] day2 = {settings.getBoolean("dia02", false)};
        boolean[] day3 = {settings.getBoolean("dia03", false)};
        boolean[] day4 = {settings.getBoolean("dia04", false)};
        boolean[] day5 = {settings.getBoolean("dia05", false)};
        boolean[] day6 = {settings.getBoolean("dia06", false)};
        boolean[] day7 = {settings.getBoolean("dia07", false)};
        boolean[] day8 = {settings.getBoolean("dia08", false)};
        boolean[] day9 = {settings.getBoolean("dia09", false)};
        boolean[] day10 = {settings.getBoolean("dia10", false)};
        boolean[] day11 = {settings.getBoolean("dia11", false)};
        boolean[] day12 = {settings.getBoolean("dia12", false)};
        boolean[] day13 = {settings.getBoolean("dia13", false)};
        boolean[] day14 = {settings.getBoolean("dia14", false)};
        boolean[] day15 = {settings.getBoolean("dia15", false)};
        boolean[] day16 = {settings.getBoolean("dia16", false)};
        boolean[] day17 = {settings.getBoolean("dia17", false)};
        boolean[] day18 = {settings.getBoolean("dia18", false)};
        boolean[] day19 = {settings.getBoolean("dia19", false)};
        boolean[] day20 = {settings.getBoolean("dia20", false)};
        boolean[] day21 = {settings.getBoolean("dia21", false)};
        boolean[] day22 = {settings.getBoolean("dia22", false)};
        boolean[] day23 = {settings.getBoolean("dia23", false)};
        boolean[] day24 = {settings.getBoolean("dia24", false)};
        boolean[] day25 = {settings.getBoolean("dia25", false)};
        boolean[] day26 = {settings.getBoolean("dia26", false)};
        boolean[] day27 = {settings.getBoolean("dia27", false)};
        boolean[] day28 = {settings.getBoolean("dia28", false)};


        // Configuraci√≥n por d√≠as
        if (day1[0]) {
            title = Dia01.exerciseTitle12;
            description = Dia01.exerciseDesc12;
            gifUrl = Dia01.exerciseGif12;
            videoUrl = Dia01.exerciseVideo12;
            // nextTitle takes the following exercise's title. The
            // forward button and the finish path announce it before moving to the rest screen.
            nextTitle = Dia01.exerciseTitle13;
            durationText = Dia01.secsExercise;
        } else if (day2[0]) {
            title = Dia02.title12;
            description = Dia02.desc12;
            gifUrl = Dia02.gif12;
            videoUrl = Dia02.video12;
            nextTitle = Dia02.title13;
            durationText = Dia02.exerciseSeconds;
        } else if (day3[0]) {
            title = Dia03.title12;
            description = Dia03.desc12;
            gifUrl = Dia03.gif12;
            videoUrl = Dia03.video12;
            nextTitle = Dia03.title13;
            durationText = Dia03.exerciseSeconds;
        } else if (day4[0]) {
            title = Dia04.title12;
            description = Dia04.desc12;
            gifUrl = Dia04.gif12;
            videoUrl = Dia04.video12;
            nextTitle = Dia04.title13;
            durationText = Dia04.exerciseSeconds;
        } else if (day5[0]) {
            title = Dia05.title12;
            description = Dia05.desc12;
            gifUrl = Dia05.gif12;
            videoUrl = Dia05.video12;
            nextTitle = Dia05.title13;
            durationText = Dia05.exerciseSeconds;
        } else if (day6[0]) {
            title = Dia06.exerciseTitle12;
            description = Dia06.exerciseDesc20;
            gifUrl = Dia06.gifUrl12;
            videoUrl = Dia06.videoUrl12;
            nextTitle = Dia06.exerciseTitle13;
            durationText = Dia06.exerciseSeconds;
        } else if (day7[0]) {
            title = Dia07.title12;
            description = Dia07.desc12;
            gifUrl = Dia07.gif12;
            videoUrl = Dia07.video12;
            nextTitle = Dia07.title13;
            durationText = Dia07.exerciseSeconds;
        } else if (day8[0]) {
            title = Dia08.title12;
            description = Dia08.desc12;
            gifUrl = Dia08.gif12;
            videoUrl = Dia08.video12;
            nextTitle = Dia08.title13;
            durationText = Dia08.exerciseSeconds;
        } else if (day9[0]) {
            title = Dia09.title12;
            description = Dia09.desc12;
            gifUrl = Dia09.gifUrl12;
            videoUrl = Dia09.videoUrl12;
            nextTitle = Dia09.title13;
            durationText = Dia09.exerciseSecs;
        } else if (day10[0]) {
            title = Dia10.title12;
            description = Dia10.description12;
            gifUrl = Dia10.gifUrl12;
            videoUrl = Dia10.videoUrl12;
            nextTitle = Dia10.title13;
            durationText = Dia10.exerciseSeconds;
        } else if (day11[0]) {
            title = Dia11.exercise12Title;
            description = Dia11.exercise12Desc;
            gifUrl = Dia11.exercise12Gif;
            videoUrl = Dia11.exercise12Video;
            nextTitle = Dia11.exercise13Title;
            durationText = Dia11.exerciseSeconds;
        } else if (day12[0]) {
            title = Dia12.exerciseTitle12;
            description = Dia12.exerciseDesc12;
            gifUrl = Dia12.exerciseGif12;
            videoUrl = Dia12.exerciseVideo12;
            nextTitle = Dia12.exerciseTitle13;
            durationText = Dia12.workSeconds;
        } else if (day13[0]) {
            title = Dia13.exerciseTitle12;
            description = Dia13.exerciseDesc12;
            gifUrl = Dia13.exerciseGif12;
            videoUrl = Dia13.exerciseVideo12;
            nextTitle = Dia13.exerciseTitle13;
            durationText = Dia13.exerciseSeconds;
        } else if (day14[0]) {
            title = Dia14.title12;
            description = Dia14.desc12;
            gifUrl = Dia14.gifUrl12;
            videoUrl = Dia14.video12;
            nextTitle = Dia14.title13;
            durationText = Dia14.seconds;
        } else if (day15[0]) {
            title = Dia15.title12;
            description = Dia15.desc12;
            gifUrl = Dia15.gifUrl12;
            videoUrl = Dia15.videoUrl12;
            nextTitle = Dia15.title13;
            durationText = Dia15.exerciseSeconds;
        }else if (day16[0]) {
            title = Dia16.exerciseTitle12;
            description = Dia16.exerciseDesc12;
            gifUrl = Dia16.exerciseGif12;
            videoUrl = Dia16.exerciseVideo12;
            nextTitle = Dia16.exerciseTitle13;
            durationText = Dia16.exerciseSecs;
        } else if (day17[0]) {
            title = Dia17.exercise12Title;
            description = Dia17.exercise12Desc;
            gifUrl = Dia17.exercise12Gif;
            videoUrl = Dia17.exercise12Video;
            nextTitle = Dia17.exercise13Title;
            durationText = Dia17.exerciseSeconds;
        } else if (day18[0]) {
            title = Dia18.exerciseTitle12;
            description = Dia18.exerciseDesc12;
            gifUrl = Dia18.exerciseGifUrl12;
            videoUrl = Dia18.exerciseVideoUrl12;
            nextTitle = Dia18.exerciseTitle13;
            durationText = Dia18.exerciseSeconds;
        } else if (day19[0]) {
            title = Dia19.exerciseTitle12;
            description = Dia19.exerciseDesc12;
            gifUrl = Dia19.exerciseGif12;
            videoUrl = Dia19.exerciseVideo12;
            nextTitle = Dia19.exerciseTitle13;
            durationText = Dia19.exerciseSeconds;
        } else if (day20[0]) {
            title = Dia20.exerciseTitle12;
            description = Dia20.exerciseDesc12;
            gifUrl = Dia20.exerciseGif12;
            videoUrl = Dia20.exerciseVideo12;
            nextTitle = Dia20.exerciseTitle13;
            durationText = Dia20.exerciseSeconds;
        } else if (day21[0]) {
            title = Dia21.title12;
            description = Dia21.description12;
            gifUrl = Dia21.gif12;
            videoUrl = Dia21.video12;
            nextTitle = Dia21.title13;
            durationText = Dia21.exerciseSeconds;
        } else if (day22[0]) {
            title = Dia22.exerciseTitle12;
            description = Dia22.exerciseDesc12;
            gifUrl = Dia22.exerciseGifUrl12;
            videoUrl = Dia22.exerciseVideoUrl12;
            nextTitle = Dia22.exerciseTitle13;
            durationText = Dia22.exerciseSeconds;
        } else if (day23[0]) {
            title = Dia23.exerciseTitle12;
            description = Dia23.exerciseDesc12;
            gifUrl = Dia23.gifUrl12;
            videoUrl = Dia23.videoUrl12;
            nextTitle = Dia23.exerciseTitle13;
            durationText = Dia23.exerciseSecs;
        } else if (day24[0]) {
            title = Dia24.exercise12Title;
            description = Dia24.exercise12Desc;
            gifUrl = Dia24.exercise12Gif;
            videoUrl = Dia24.exercise12Video;
            nextTitle = Dia24.exercise13Title;
            durationText = Dia24.exerciseSeconds;
        } else if (day25[0]) {
            title = Dia25.exerciseTitle12;
            description = Dia25.exerciseDesc12;
            gifUrl = Dia25.exerciseGif12;
            videoUrl = Dia25.exerciseVideo12;
            nextTitle = Dia25.exerciseTitle13;
            durationText = Dia25.exerciseSeconds;
        } else if (day26[0]) {
            title = Dia26.title12;
            description = Dia26.desc12;
            gifUrl = Dia26.gifUrl12;
            videoUrl = Dia26.videoUrl12;
            nextTitle = Dia26.title13;
            durationText = Dia26.timeExercise;
        } else if (day27[0]) {
            title = Dia27.titulo12;
            description = Dia27.desc12;
            gifUrl = Dia27.gif12;
            videoUrl = Dia27.video12;
            nextTitle = Dia27.titulo13;
            durationText = Dia27.duration;
        } else if (day28[0]) {
            title = Dia28.exerciseTitle12;
            description = Dia28.exerciseDesc12;
            gifUrl = Dia28.exerciseGif12;
            videoUrl = Dia28.exerciseVideo12;
            nextTitle = Dia28.exerciseTitle13;
            durationText = Dia28.exerciseSeconds;
        }
        // Configurar la vista
        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the request to this fragment's lifecycle, so the load is dropped
        // if the fragment is destroyed first.
        Glide.with(this).load(gifUrl).into(gifView); // dispara la carga
        // These locals copy the fields as they stand now, because the anonymous click listener
        // below can only capture effectively final locals. The detail screen gets these values
        // even if the fields change later.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;
        ImageView ejer12 = rootView.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_tool_8);
        // Layout params heights are in pixels, not dp, so this is 100 px; it is set before the
        // view's first layout pass, which picks it up.
        ejer12.getLayoutParams().height = 100;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only the flag is set here. The running timer cancels itself at its next tick and
                // remainingMillis keeps the time left, so Continue resumes from there after the
                // detail screen closes.
                paused = true; // Detener el temporizador al abrir la actividad

                // Abrir la actividad de detalle del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        // Inicializar preferencias
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsing needs durationText to be a plain decimal integer string; null or text such as
        // "30s" makes Integer.parseInt throw NumberFormatException, and the view is never
        // returned. The value also has to be positive, because each tick divides by
        // durationSeconds * 10.
        durationSeconds = Integer.parseInt(durationText);

        // Configurar botones
        ImageView buttonContinuar = rootView.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue works whether or not the screen was paused. It clears both flags,
                // cancels the held timer and builds a fresh one from remainingMillis, so pressing
                // it twice restarts from the last saved tick rather than running two countdowns.
                gifView.startAnimation();
                paused = false;
                skipping = false;

                if (timer != null) {
                    // Clearing paused above would let an older timer keep ticking, so it is
                    // cancelled explicitly before its replacement starts.
                    timer.cancel();
                }
                // The 100 ms interval sets how often the bar and label update, and how late a
                // pause or skip can take effect.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and skip do not cancel the timer, so each tick checks the flags
                        // and cancels itself. A pause therefore takes effect only at the next
                        // tick, up to 100 ms later, and remainingMillis keeps the value from the
                        // last tick that ran.
                        if (paused || skipping) {
                            this.cancel();
                        } else {
                            // Actualizar texto y barra de progreso
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // durationSeconds * 10 is one percent of the full length in
                            // milliseconds, so this gives the percentage still left. Example: 30
                            // seconds gives a divisor of 300, and 12,400 ms left gives 41 after
                            // integer division.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A finish after a pause or skip does nothing, so the rest screen comes
                        // from here only when the countdown ran out undisturbed.
                        if (paused || skipping) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();

                if (prefs.getBoolean("voz", true)) {
                    String resumeMessage = getResources().getString(R.string.sn_weiter);
                    voiceGuide.speak(resumeMessage);
                }
            }
        });


        ImageView buttonPause = rootView.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only stops the GIF and sets the flag. The timer stops itself at its next
                // tick, and the saved remainingMillis is where Continue resumes.
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String pauseMessage = getResources().getString(R.string.sn_pause);
                    voiceGuide.speak(pauseMessage);
                }

                paused = true;
            }
        });

        ImageView previous = rootView.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set first so that any running timer drops its next tick and
                // ignores its finish. It therefore cannot also open the rest screen after this
                // handler has replaced the fragment.
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String pauseMessage = getResources().getString(R.string.pausa);
                    // Going back announces this exercise's title, while going forward and
                    // finishing announce the next one through nextTitle.
                    voiceGuide.speak(pauseMessage + title);
                }
                // Going back opens ExercisePauseFragment2, while forward and the natural finish
                // both open PauseFragment2.
                replaceFragment(new ExercisePauseFragment2());
            }
        });

        ImageView forward = rootView.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward reaches the same rest screen and announcement as onCountdownFinished,
                // without the progress reset or beep. It sets both flags so the running timer
                // cannot call that method as well.
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String pauseMessage = getResources().getString(R.string.pausa);
                    voiceGuide.speak(pauseMessage + nextTitle);
                }
                replaceFragment(new PauseFragment2());
            }
        });

        // Configurar ProgressBar y temporizador
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar, so the filled part shrinks toward the opposite
        // end from an unrotated bar as progress falls.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        // Created after the listeners are attached, which works because listeners run only on
        // clicks once the view is on screen.
        voiceGuide = new SpeechHelper();
        voiceGuide.init(getContext());

        // Iniciar temporizador
        if (timer != null) {
            timer.cancel();
        }
        // The first timer runs for the full length, while timers built by Continue use
        // remainingMillis instead. durationSeconds * 1000 is int arithmetic, which stays in range
        // for durations below about 2.1 million seconds.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancellation works through the shared flags, so pausing or skipping stops this
                // first timer as well as any resumed one. Continue also cancels the held timer
                // before starting another, so an old timer never runs next to a new one.
                if (paused || skipping) {
                    this.cancel();
                } else {
                    // Actualizar texto y barra de progreso
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // This is the same percentage as in the Continue timer: with 45 seconds the
                    // divisor is 450, and 45,000 ms left gives 100.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onCountdownFinished();
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el temporizador y el GIF
        gifView.stopAnimation();
        // Leaving the screen, including for the detail activity, only raises paused. Nothing here
        // or in onStart resumes the countdown, so the user has to press Continue on return.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar el GIF
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF
        gifView.stopAnimation();
    }
    /**
     * Swaps the fragment shown in R.id.content_main through the parent fragment manager. commit()
     * schedules the change rather than running it at once, so caller code after this call still
     * runs on this fragment. commit() also throws IllegalStateException if it is called after the
     * activity has saved its state.
     */
    public void replaceFragment(Fragment newFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();
    }
}
