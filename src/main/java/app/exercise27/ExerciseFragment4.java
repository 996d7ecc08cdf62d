/*
 * Picks the exercise data of the first plan day whose flag is set in the "EstPlan3" preferences.
 * It fills the title and animated image from that data, then counts the day's duration down in 100
 * ms ticks that update a seconds label and a progress bar. Each running tick stores the remaining
 * time in remainingMillis, and continue restarts from that value, so pausing stops the ticking
 * without losing progress. The pause button, the info panel and onPause only raise the paused
 * flag. Sound and speech on finish and on the buttons depend on the "pito" and "voz" entries of
 * the default preferences.
 */
package app.exercise27;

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
import app.pause11.PauseFragment;
import app.pause11.PauseFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Shows one timed exercise of the plan stored under "EstPlan3" and runs its countdown. When the
 * count ends or the user skips forward, it swaps in PauseFragment2. Going back swaps in
 * PauseFragment. The countdown is stopped by the paused and skipped flags, which every tick
 * checks, and continue cancels the held timer before starting another.
 */
public class ExerciseFragment4 extends Fragment {

    /**
     * Static, so every instance shares it and each onCreateView overwrites it. It holds the
     * selected day's duration as text and is parsed into durationSeconds.
     */
    public static String duration;
    /**
     * Parsed from duration and used twice: for the starting millisecond count and as the divisor
     * that scales each tick to a progress value.
     */
    private int durationSeconds;

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private GifImageView gifView;

    /**
     * Created and initialised near the end of onCreateView. The handlers and onCountdownFinished
     * speak through it, and none of them can run before onCreateView returns.
     */
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, back, forward and onPause, and cleared only by continue. While it is
     * true, the next tick cancels the timer and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by back and forward, together with paused, and cleared by continue.
     */
    private boolean skipped = false;
    /**
     * Updated only by ticks that keep running. The tick that cancels leaves it unchanged, so
     * continue resumes from the last value shown. It is 0 until the first tick.
     */
    private long remainingMillis = 0L;

    /**
     * Filled from the selected day's fields in onCreateView. voiceText comes from that day's field
     * numbered 14, while the other four come from the fields numbered 13.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceText;


    /**
     * Reached only through onFinish when neither flag is set. The bar is set to 0 first, because
     * the last tick can leave it a little above zero: for 30 s, a tick at 350 ms gives 350 / 300 =
     * 1.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        // "pito" defaults to true, so the alert plays unless the setting has been stored as false.
        if (prefs.getBoolean("pito", true)) {
           AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            // The spoken text is the pausa string followed directly by voiceText. No separator is
            // added between them.
            String pauserText = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
            speaker.speak(pauserText + voiceText);
        }
        // Hands over to PauseFragment2 once the timer has already finished.
        replaceFragment(new PauseFragment2());
    }

        /**
         * Builds the screen and starts the countdown in one pass. It selects the day, binds the
         * views and handlers, reads the preferences, parses the duration and starts the first
         * timer. The order matters: prefs, progressBar, timerText and speaker are all assigned
         * before timer.start(), because the tick and finish callbacks use them.
         */
        @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        //inflar layout
        View view = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio, container, false);



            //obtener entrenamiento de preferencias
            SharedPreferences preferences = getActivity().getSharedPreferences("EstPlan3",
                    Context.MODE_PRIVATE);
            // Only dia01 defaults to true, so when no flag has been stored the chain below picks
            // day 1. Each one-element array is read only at index 0.
            boolean[] dia01 = new boolean[]{preferences.getBoolean("dia01", true)};
            boolean[] dia02 = new boolean[]{preferences.getBoolean("dia02", false)};
            boolean[] dia03 = new boolean[]{preferences.getBoolean("dia03", false)};
            boolean[] dia04 = new boolean[]{preferences.getBoolean("dia04", false)};
            boolean[] dia05 = new boolean[]{preferences.getBoolean("dia05", false)};
        boolean[] dia06 = new boolean[]{preferences.getBoolean("dia06", false)};
        boolean[] dia07 = new boolean[]{preferences.getBoolean("dia07", false)};
        boolean[] dia08 = new boolean[]{preferences.getBoolean("dia08", false)};
        boolean[] dia09 = new boolean[]{preferences.getBoolean("dia09", false)};
        boolean[] dia10 = new boolean[]{preferences.getBoolean("dia10", false)};
        boolean[] dia11 = new boolean[]{preferences.getBoolean("dia11", false)};
        boolean[] dia12 = new boolean[]{preferences.getBoolean("dia12", false)};
        boolean[] dia13 = new boolean[]{preferences.getBoolean("dia13", false)};
        boolean[] dia14 = new boolean[]{preferences.getBoolean("dia14", false)};
        boolean[] dia15 = new boolean[]{preferences.getBoolean("dia15", false)};
        boolean[] dia16 = new boolean[]{preferences.getBoolean("dia16", false)};
        boolean[] dia17 = new boolean[]{preferences.getBoolean("dia17", false)};
        boolean[] dia18 = new boolean[]{preferences.getBoolean("dia18", false)};
        boolean[] dia19 = new boolean[]{preferences.getBoolean("dia19", false)};
        boolean[] dia20 = new boolean[]{preferences.getBoolean("dia20", false)};
        boolean[] dia21 = new boolean[]{preferences.getBoolean("dia21", false)};
        boolean[] dia22 = new boolean[]{preferences.getBoolean("dia22", false)};
        boolean[] dia23 = new boolean[]{preferences.getBoolean("dia23", false)};
        boolean[] dia24 = new boolean[]{preferences.getBoolean("dia24", false)};
        boolean[] dia25 = new boolean[]{preferences.getBoolean("dia25", false)};
        boolean[] dia26 = new boolean[]{preferences.getBoolean("dia26", false)};
        boolean[] dia27 = new boolean[]{preferences.getBoolean("dia27", false)};
        boolean[] dia28 = new boolean[]{preferences.getBoolean("dia28", false)};

        //obtener datos de entrenamiento de preferencias
        if (dia01[0]){
            // The else-if chain takes the first true flag in day order: with dia03 and dia05 both
            // true, day 3 is used. If no flag is true, no field is assigned here and the static
            // duration keeps whatever value it already held.
            title = Dia01.exerciseTitle13;
            description = Dia01.exerciseDesc13;
            gifUrl = Dia01.exerciseGif13;
            videoUrl = Dia01.exerciseVideo13;
            voiceText = Dia01.exerciseTitle14;
            duration = Dia01.exerciseSeconds;
        }
        else if (dia02[0]){
            title = Dia02.title13;
            description = Dia02.desc13;
            gifUrl = Dia02.gif13;
            videoUrl = Dia02.video13;
            voiceText = Dia02.title14;
            duration = Dia02.secsPerExercise;
        }
        else if (dia03[0]){
            title = Dia03.exerciseTitle13;
            description = Dia03.exerciseDesc13;
            gifUrl = Dia03.exerciseGif13;
            videoUrl = Dia03.exerciseVideo13;
            voiceText = Dia03.exerciseTitle14;
            duration = Dia03.exerciseSeconds;
        }
        else if (dia04[0]) {
            title = Dia04.exercise13Title;
            description = Dia04.exercise13Desc;
            gifUrl = Dia04.exercise13Gif;
            videoUrl = Dia04.exercise13Video;
            voiceText = Dia04.exercise14Title;
            duration = Dia04.exerciseSeconds;
        }
        else if (dia05[0]) {
            title = Dia05.title13;
            description = Dia05.desc13Text;
            gifUrl = Dia05.gif13Url;
            videoUrl = Dia05.video13Url;
            voiceText = Dia05.title14;
            duration = Dia05.exerciseSeconds;
        }
        else if (dia06[0]) {
            title = Dia06.exerciseTitle13;
            description = Dia06.exerciseDesc13;
            gifUrl = Dia06.exerciseGifUrl13;
            videoUrl = Dia06.exerciseVideoUrl13;
            voiceText = Dia06.exerciseTitle14;
            duration = Dia06.exerciseSeconds;
        }
        else if (dia07[0]) {
            title = Dia07.exerciseTitle13;
            description = Dia07.exerciseDesc13;
            gifUrl = Dia07.exerciseGif13;
            videoUrl = Dia07.exerciseVideo13;
            voiceText = Dia07.exerciseTitle14;
            duration = Dia07.exerciseSecs;
        }
        else if (dia08[0]) {
            title = Dia08.title13;
            description = Dia08.description13;
            gifUrl = Dia08.gifName13;
            videoUrl = Dia08.videoName13;
            voiceText = Dia08.title14;
            // For day 8 the duration comes from the field named restTimeEx. Like every branch's
            // duration, it must be a string that Integer.parseInt accepts.
            duration = Dia08.restTimeEx;
        }
        else if (dia09[0]) {
            title = Dia09.exercise13Title;
            description = Dia09.exercise13Desc;
            gifUrl = Dia09.exercise13Gif;
            videoUrl = Dia09.exercise13Video;
            voiceText = Dia09.exercise14Title;
            duration = Dia09.exerciseSeconds;
        }
        else if (dia10[0]) {
            title = Dia10.title13;
            description = Dia10.desc13;
            gifUrl = Dia10.gif13;
            videoUrl = Dia10.video13;
            voiceText = Dia10.title14;
            duration = Dia10.exerciseSeconds;
        }
        else if (dia11[0]) {
            title = Dia11.title13;
            description = Dia11.desc13;
            gifUrl = Dia11.gifPath13;
            videoUrl = Dia11.video13;
            voiceText = Dia11.title14;
            duration = Dia11.exerciseSeconds;
        }
        else if (dia12[0]) {
            title = Dia12.exerciseTitle13;
            description = Dia12.exerciseDesc13;
            gifUrl = Dia12.exerciseGif13;
            videoUrl = Dia12.exerciseVideo13;
            voiceText = Dia12.exerciseTitle14;
            duration = Dia12.exerciseSeconds;
        }
        else if (dia13[0]) {
            title = Dia13.ex13Title;
            description = Dia13.ex13Desc;
            gifUrl = Dia13.ex13Gif;
            videoUrl = Dia13.ex13Video;
            voiceText = Dia13.ex14Title;
            duration = Dia13.exerciseSeconds;
        }
        else if (dia14[0]) {
            title = Dia14.ex13Title;
            description = Dia14.ex13Desc;
            gifUrl = Dia14.ex13Gif;
            videoUrl = Dia14.ex13Video;
            voiceText = Dia14.ex14Title;
            duration = Dia14.exerciseSeconds;
        }
        else if (dia15[0]) {
            title = Dia15.title13;
            description = Dia15.desc13;
            gifUrl = Dia15.gif13;
            videoUrl = Dia15.video13;
            voiceText = Dia15.title14;
            duration = Dia15.exerciseSeconds;
        }
        else if (dia16[0]) {
            title = Dia16.title13;
            description = Dia16.desc13;
            gifUrl = Dia16.gif13;
            videoUrl = Dia16.video13;
            voiceText = Dia16.title14;
            duration = Dia16.exerciseSeconds;
        }
        else if (dia17[0]) {
            title = Dia17.exercise13Title;
            description = Dia17.exercise13Desc;
            gifUrl = Dia17.exercise13Gif;
            videoUrl = Dia17.exercise13Video;
            voiceText = Dia17.exercise14Title;
            duration = Dia17.exerciseSeconds;
        }
        else if (dia18[0]) {
            title = Dia18.exercise13Title;
            description = Dia18.exercise13Desc;
            gifUrl = Dia18.exercise13Gif;
            videoUrl = Dia18.exercise13Video;
            voiceText = Dia18.exercise14Title;
            duration = Dia18.exerciseSeconds;
        }
        else if (dia19[0]) {
            title = Dia19.title13;
            description = Dia19.desc13;
            gifUrl = Dia19.gifUrl13;
            videoUrl = Dia19.videoKey13;
            voiceText = Dia19.title14;
            duration = Dia19.exerciseSecs;
        }
        else if (dia20[0]) {
            title = Dia20.exerciseTitle13;
            description = Dia20.exerciseDesc13;
            gifUrl = Dia20.exerciseGif13;
            videoUrl = Dia20.exerciseVideo13;
            voiceText = Dia20.exerciseTitle14;
            duration = Dia20.exerciseSeconds;
        }
        else if (dia21[0]) {
            title = Dia21.exerciseTitle13;
            description = Dia21.exerciseDesc13;
            gifUrl = Dia21.exerciseGif13;
            videoUrl = Dia21.exerciseVideo13;
            voiceText = Dia21.exerciseTitle14;
            duration = Dia21.exerciseDurationSecs;
        }
        else if (dia22[0]) {
            title = Dia22.exercise13Title;
            description = Dia22.exercise13Desc;
            gifUrl = Dia22.exercise13Gif;
            videoUrl = Dia22.exercise13Video;
            voiceText = Dia22.exercise14Title;
            duration = Dia22.exerciseSeconds;
        }
        else if (dia23[0]) {
            title = Dia23.exercise13Title;
            description = Dia23.exercise13Description;
            gifUrl = Dia23.exercise13Gif;
            videoUrl = Dia23.exercise13Video;
            voiceText = Dia23.exercise14Title;
            duration = Dia23.exerciseSeconds;
        }
        else if (dia24[0]) {
            title = Dia24.ex13Title13;
            description = Dia24.ex13Desc13;
            gifUrl = Dia24.ex13Gif13;
            videoUrl = Dia24.ex13Video13;
            voiceText = Dia24.ex14Title14;
            duration = Dia24.exSeconds1;
        }
        else if (dia25[0]) {
            title = Dia25.exerciseTitle13;
            description = Dia25.exerciseDesc13;
            gifUrl = Dia25.exerciseGif13;
            videoUrl = Dia25.exerciseVideo13;
            voiceText = Dia25.exerciseTitle14;
            duration = Dia25.workSeconds;
        }
        else if (dia26[0]) {
            title = Dia26.exercise13Title;
            description = Dia26.exercise13Desc;
            gifUrl = Dia26.exercise13Gif;
            videoUrl = Dia26.exercise13Video;
            voiceText = Dia26.exercise14Title;
            duration = Dia26.exerciseSeconds;
        }
        else if (dia27[0]) {
            title = Dia27.exerciseTitle13;
            description = Dia27.exerciseDesc13;
            gifUrl = Dia27.gifUrl13;
            videoUrl = Dia27.videoUrl13;
            voiceText = Dia27.exerciseTitle14;
            duration = Dia27.exerciseSeconds;
        }
        else if (dia28[0]) {
            title = Dia28.exerciseTitle13;
            description = Dia28.exerciseDesc13;
            gifUrl = Dia28.exerciseGifUrl13;
            videoUrl = Dia28.exerciseVideoUrl13;
            voiceText = Dia28.exerciseTitle14;
            duration = Dia28.exerciseSeconds;
            }

            //setear datos en layout desde variables (leer preferencias)
        TextView titleText = view.findViewById(R.id.titulo);
        titleText.setText(title);
        //obtener view
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the image from gifUrl asynchronously into gifView. The countdown below does
        // not wait for the load to finish.
        Glide.with(this).load(gifUrl).into(gifView);

        // Local copies capture the values as they are now, so the detail screen gets the day
        // chosen in this call even if the fields are reassigned later.
        String titulo = title;
        String desc = description;
        String gif = gifUrl;
        String video = videoUrl;

        //setear imagen de view/icono
        ImageView ejer13Icon = view.findViewById(R.id.ejer13);
        ejer13Icon.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, not dp, so the icon's physical size changes with
        // screen density. It is set before the first layout pass, which picks it up.
        ejer13Icon.getLayoutParams().height = 100;

        //setear listener para abrir informacion (detalle)
        LinearLayout info = view.findViewById(R.id.info);
        //al hacer click en info para ver detalle, video y descripcion
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pausamos gif
                gifView.stopAnimation();
                // Stops the countdown on its next tick while the detail activity is shown. It
                // stays stopped after returning until continue is pressed, because onStart
                // restarts only the animation.
                paused = true;
                //navegamos a detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

            //accedemos a sharedpref para obtener preferencias "voz" y "pito"
            prefs = PreferenceManager.getDefaultSharedPreferences(getContext());


            // Throws NumberFormatException if duration is null or not a plain integer string. For
            // example, "30" gives 30, which becomes 30000 ms further down.
            durationSeconds = Integer.parseInt(duration);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from remainingMillis rather than the full duration. Paused at 12,400 ms
                // remaining, the new timer runs 12,400 ms, and for a 30 s exercise the bar
                // restarts near 12400 / 300 = 41.
                gifView.startAnimation();
                paused = false;
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                skipped = false;
                // If continue is pressed before any tick has run, remainingMillis is still 0 and
                // the new timer is built with 0 ms.
                long millis = remainingMillis;
                // A new timer is made on each press. The old one, held in timer, is cancelled
                // first, so two timers do not keep updating the views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100L) {
                    @Override public void onFinish() {
                        // Returning early keeps a stopped countdown from reaching
                        // onCountdownFinished and replacing the fragment.
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();
                    }
                    @Override public void onTick(long l) {
                        if (paused || skipped) {
                            // Calling cancel from inside onTick ends this timer and leaves
                            // remainingMillis at the previous tick's value.
                            cancel();
                        } else {
                            // Shows whole seconds rounded down: a tick at 29,950 ms shows 29.
                            timerText.setText(String.valueOf(l / 1000L));
                            // Gives the remaining time as a share of the full duration: for 30 s
                            // the divisor is 300, so 30,000 ms gives 100 and 15,000 ms gives 50. A
                            // durationSeconds of 0 would make this long division throw
                            // ArithmeticException.
                            int progreso = (int)(l / (durationSeconds * 10));
                            progressBar.setProgress(progreso);
                            remainingMillis = l;
                        }
                    }};
                    timer.start();
                    // The spoken cue comes after the timer has started, so speech and counting run
                    // together.
                    if (prefs.getBoolean("voz", true)) {
                        String text = getResources().getString(R.string.sn_weiter);
                        speaker.speak(text);
                    }
            }
        });


        ImageView pausar = view.findViewById(R.id.pausa);
        // Does not cancel the timer directly. The next tick, within about 100 ms, sees paused and
        // cancels it, and remainingMillis keeps the last shown value for continue.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pausar gif
                gifView.stopAnimation();
                //anunciar pausa
                        if (prefs.getBoolean("voz", true)) {
                            String text = getResources().getString(R.string.sn_pause);
                            speaker.speak(text);
                        }
                        //marcar bandera (para detener el tick)
                        paused = true;
            }
        });


        ImageView regreso = view.findViewById(R.id.left);
        regreso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //marcar bandera (para detener el tick)
                paused = true;
                // Skipped is set along with paused. Either flag makes the next tick cancel the
                // timer and onFinish return, so it cannot replace the new fragment a second time.
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauserText = getResources().getString(R.string.pausa);
                    // Speaks the current exercise's title. Forward and the natural finish speak
                    // voiceText instead.
                    speaker.speak(pauserText + title);
                }
                // Leaves for PauseFragment without the alert sound and without zeroing the bar;
                // only the natural finish does both.
                replaceFragment(new PauseFragment());
            }
        });

        ImageView adelanto = view.findViewById(R.id.right);
        adelanto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //marcar bandera (para detener el tick)
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauserText = getResources().getString(R.string.pausa);
                    speaker.speak(pauserText + voiceText);
                }
                // Goes to the same PauseFragment2 and speaks the same pausa plus voiceText as a
                // natural finish, but plays no alert.
                replaceFragment(new PauseFragment2());
            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation draws the bar from the opposite end of the view.
        progressBar.setRotation(180.0F);
        timerText = view.findViewById(R.id.timer);


            //voice
            speaker = new SpeechHelper();
            // Initialised here, before timer.start(), because onCountdownFinished can only run
            // after the timer starts.
            speaker.init(getContext());

            // The multiplication is done in int and then widened to long: 45 seconds gives 45000
            // ms.
            long millis = durationSeconds * 1000;

            // timer is null on the first call. If onCreateView runs again on the same instance,
            // the earlier timer is cancelled so that two timers do not both update the views.
            if (timer != null) {
                timer.cancel();
            }
            // Uses the same callbacks as the continue handler's timer, but starts from the full
            // duration, so the first ticks put the bar near 100.
            timer = new TickCountdownTimer(millis, 100L) {
                @Override public void onFinish() {
                    if (paused || skipped) {
                        return;
                    }
                    onCountdownFinished();
                }

                @Override public void onTick(long l) {
                    if (paused || skipped) {
                        cancel();
                    } else {
                        timerText.setText(String.valueOf(l / 1000L));
                        int progreso = (int)(l / (durationSeconds * 10));
                        progressBar.setProgress(progreso);
                        remainingMillis = l;
                    }
                }};
                // The countdown begins as soon as the view is built, without a button press.
                timer.start();

        return view;
    }


        @Override
    public void onPause() {
            super.onPause();
            gifView.stopAnimation();
            // Only the flag is raised, so the countdown stops on its next tick. It stays stopped
            // after the fragment resumes until continue is pressed.
            paused = true;
    }

    @Override
    public void onStart(){
            super.onStart();
            // Restarts only the animation. It does not clear paused or restart the timer, so after
            // coming back from the detail screen the image moves while the count stays frozen.
            gifView.startAnimation();
    }

    @Override
        public void onStop() {
            super.onStop();
            // Stops the animation while hidden. The countdown was already flagged by onPause,
            // which runs before onStop.
            gifView.stopAnimation();
    }

    /**
     * Swaps the fragment in content_main through the parent fragment manager. commit() runs
     * asynchronously, and the transaction is not added to the back stack, so the system back
     * button does not return to this exercise.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
