/*
 * Shows a timed rest between exercises of a 28-day plan and then moves on to the next exercise
 * screen. onCreateView reads the day flags stored under "EstPlan3" and takes the first day whose
 * flag is true. From that day's class it copies an intro title, the next exercise's title,
 * description, gif and video, and the rest length. It then starts a countdown that ticks every 100
 * ms and, when it finishes, swaps in ExerciseFragment9. The pause, info, prev and next buttons and
 * onPause only set the shared interrupted or skipping flags, which each running timer checks on
 * every tick. Resume clears both flags and starts a new timer from remainingMillis, the value the
 * last tick stored.
 */
package app.pause11;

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

import app.exercise27.ExerciseFragment8;
import app.exercise27.ExerciseFragment9;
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

import com.bumptech.glide.Glide;

/**
 * Pause screen shown after an exercise, displays the next exercise info from plan detail classes (Dia01...etc).
 */
public class PauseFragment5 extends Fragment {

    // The gif holding view on the screen
    private GifImageView gifView;

    // Local text to speech helper
    private SpeechHelper speaker = null;

    // Default app preferences (voice, beep)
    private SharedPreferences prefs;

    // Used to stop the countdown and to resume it from where it stopped
    private boolean interrupted = false;
    /**
     * The countdown currently driving the screen. Resume cancels it and puts a new one here.
     */
    private TickCountdownTimer timer;
    /**
     * Set by prev and next, and cleared only by resume. Timers treat it like interrupted: they
     * stop ticking, and their onFinish does not navigate.
     */
    private boolean skipping = false;
    /**
     * Milliseconds left at the last tick that ran uninterrupted. Resume starts its timer from this
     * value, so it stays 0 until some tick has written it.
     */
    private long remainingMillis = 0;

    // The views on the screen
    private TextView timerText;
    /**
     * Shows the share of the pause still left. It is filled on each tick from the remaining millis
     * and pauseDuration.
     */
    private ProgressBar progressBar;
    /**
     * Rest length as text, copied from the selected day's class and parsed into pauseDuration. It
     * is static, so if no day flag is true it keeps whatever it held before. A null or non-numeric
     * value makes the parse throw.
     */
    public static String pauseSeconds;

    // The pause length in seconds
    private int pauseDuration;

    // Exercise data loaded from plan detail
    String intro, title, description, gifUrl, videoUrl;

    /**
     * Builds the screen, picks the day's data, wires the buttons, and starts the first countdown.
     * Everything the timers and listeners read is set up here before timer.start() runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // Passes attachToRoot as false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Manejo de las preferencias

        SharedPreferences planPrefs = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);

        // Only dia01 defaults to true, so with no saved flags day 1 is used. Each flag is read
        // only once, by the if/else chain below.
        final boolean[] d01uno = {planPrefs.getBoolean("dia01", true)};
        final boolean[] d02uno = {planPrefs.getBoolean("dia02", false)};
        final boolean[] d03uno = {planPrefs.getBoolean("dia03", false)};
        final boolean[] d04uno = {planPrefs.getBoolean("dia04", false)};
        final boolean[] d05uno = {planPrefs.getBoolean("dia05", false)};
        final boolean[] d06uno = {planPrefs.getBoolean("dia06", false)};
        final boolean[] d07uno = {planPrefs.getBoolean("dia07", false)};
        final boolean[] d08uno = {planPrefs.getBoolean("dia08", false)};
        final boolean[] d09uno = {planPrefs.getBoolean("dia09", false)};
        final boolean[] d10uno = {planPrefs.getBoolean("dia10", false)};
        final boolean[] d11uno = {planPrefs.getBoolean("dia11", false)};
        final boolean[] d12uno = {planPrefs.getBoolean("dia12", false)};
        final boolean[] d13uno = {planPrefs.getBoolean("dia13", false)};
        final boolean[] d14uno = {planPrefs.getBoolean("dia14", false)};
        final boolean[] d15uno = {planPrefs.getBoolean("dia15", false)};
        final boolean[] d16uno = {planPrefs.getBoolean("dia16", false)};
        final boolean[] d17uno = {planPrefs.getBoolean("dia17", false)};
        final boolean[] d18uno = {planPrefs.getBoolean("dia18", false)};
        final boolean[] d19uno = {planPrefs.getBoolean("dia19", false)};
        final boolean[] d20uno = {planPrefs.getBoolean("dia20", false)};
        final boolean[] d21uno = {planPrefs.getBoolean("dia21", false)};
        final boolean[] d22uno = {planPrefs.getBoolean("dia22", false)};
        final boolean[] d23uno = {planPrefs.getBoolean("dia23", false)};
        final boolean[] d24uno = {planPrefs.getBoolean("dia24", false)};
        final boolean[] d25uno = {planPrefs.getBoolean("dia25", false)};
        final boolean[] d26uno = {planPrefs.getBoolean("dia26", false)};
        final boolean[] d27uno = {planPrefs.getBoolean("dia27", false)};
        final boolean[] d28uno = {planPrefs.getBoolean("dia28", false)};

        //Comprobación de la activación de los dias

        if (d01uno[0]){

            // The chain takes the first true flag in order from dia01 to dia28. If dia01 and dia05
            // are both true, day 1 wins. The intro comes from the day's sixth exercise title, and
            // the other values come from its seventh exercise.
            intro = Dia01.exerciseTitle6;
            title = Dia01.exerciseTitle7;
            description = Dia01.exerciseDesc7;
            gifUrl = Dia01.exerciseGif7;
            videoUrl= Dia01.exerciseVideo7;
            // This is a string, later parsed with Integer.parseInt, so the day class must hold a
            // plain decimal number such as "30".
            pauseSeconds = Dia01.restSeconds;

        }else if (d02uno[0]){

            // Each day class names its fields differently, but every branch fills the same six
            // fields in the same roles.
            intro = Dia02.title06;
            title = Dia02.title07;
            description = Dia02.desc07;
            gifUrl = Dia02.gif07;
            videoUrl= Dia02.video07;
            pauseSeconds = Dia02.secsRest;

        }else if (d03uno[0]){

            intro = Dia03.exerciseTitle6;
            title = Dia03.exerciseTitle7;
            description = Dia03.exerciseDesc7;
            gifUrl = Dia03.exerciseGif7;
            videoUrl= Dia03.exerciseVideo7;
            pauseSeconds = Dia03.restSeconds;

        }else if (d04uno[0]){

            intro = Dia04.exercise6Title;
            title = Dia04.exercise7Title;
            description = Dia04.exercise7Desc;
            gifUrl = Dia04.exercise7Gif;
            videoUrl= Dia04.exercise7Video;
            pauseSeconds = Dia04.restSeconds;

        }else if (d05uno[0]){

            intro = Dia05.title06;
            title = Dia05.title07;
            description = Dia05.desc07Text;
            gifUrl = Dia05.gif07Url;
            videoUrl= Dia05.video07Url;
            pauseSeconds = Dia05.restSeconds;

        }else if (d06uno[0]){

            intro = Dia06.exerciseTitle06;
            title = Dia06.exerciseTitle07;
            description = Dia06.exerciseDesc07;
            gifUrl = Dia06.exerciseGifUrl07;
            videoUrl= Dia06.exerciseVideoUrl07;
            pauseSeconds = Dia06.restSeconds;

        }else if (d07uno[0]){

            intro = Dia07.exerciseTitle6;
            title = Dia07.exerciseTitle7;
            description = Dia07.exerciseDesc7;
            gifUrl = Dia07.exerciseGif7;
            videoUrl= Dia07.exerciseVideo7;
            pauseSeconds = Dia07.restSecs;

        }else if (d08uno[0]){

            intro = Dia08.title6;
            title = Dia08.title7;
            description = Dia08.description7;
            gifUrl = Dia08.gifName7;
            videoUrl= Dia08.videoName7;
            pauseSeconds = Dia08.restTimeRest;

        }else if (d09uno[0]){

            intro = Dia09.exercise06Title;
            title = Dia09.exercise07Title;
            description = Dia09.exercise07Desc;
            gifUrl = Dia09.exercise07Gif;
            videoUrl= Dia09.exercise07Video;
            pauseSeconds = Dia09.restSeconds;

        }else if (d10uno[0]){

            intro = Dia10.title6;
            title = Dia10.title7;
            description = Dia10.desc7;
            gifUrl = Dia10.gif7;
            videoUrl= Dia10.video7;
            pauseSeconds = Dia10.restSeconds;

        }else if (d11uno[0]){

            intro = Dia11.title06;
            title = Dia11.title07;
            description = Dia11.desc07;
            gifUrl = Dia11.gifPath07;
            videoUrl= Dia11.video07;
            pauseSeconds = Dia11.restSeconds;

        }else if (d12uno[0]){

            intro = Dia12.exerciseTitle6;
            title = Dia12.exerciseTitle7;
            description = Dia12.exerciseDesc7;
            gifUrl = Dia12.exerciseGif7;
            videoUrl= Dia12.exerciseVideo7;
            pauseSeconds = Dia12.restSeconds;

        }else if (d13uno[0]){

            intro = Dia13.ex06Title;
            title = Dia13.ex07Title;
            description = Dia13.ex07Desc;
            gifUrl = Dia13.ex07Gif;
            videoUrl= Dia13.ex07Video;
            pauseSeconds = Dia13.restSeconds;

        }else if (d14uno[0]){

            intro = Dia14.ex6Title;
            title = Dia14.ex7Title;
            description = Dia14.ex7Desc;
            gifUrl = Dia14.ex7Gif;
            videoUrl= Dia14.ex7Video;
            pauseSeconds = Dia14.restSeconds;

        }else if (d15uno[0]){

            intro = Dia15.title6;
            title = Dia15.title7;
            description = Dia15.desc7;
            gifUrl = Dia15.gif7;
            videoUrl= Dia15.video7;
            pauseSeconds = Dia15.restSeconds;

        }else if (d16uno[0]){

            intro = Dia16.title6;
            title = Dia16.title7;
            description = Dia16.desc7;
            gifUrl = Dia16.gif7;
            videoUrl= Dia16.video7;
            pauseSeconds = Dia16.restSeconds;

        }else if (d17uno[0]){

            intro = Dia17.exercise06Title;
            title = Dia17.exercise07Title;
            description = Dia17.exercise07Desc;
            gifUrl = Dia17.exercise07Gif;
            videoUrl= Dia17.exercise07Video;
            pauseSeconds = Dia17.restSeconds;

        }else if (d18uno[0]){

            intro = Dia18.exercise6Title;
            title = Dia18.exercise7Title;
            description = Dia18.exercise7Desc;
            gifUrl = Dia18.exercise7Gif;
            videoUrl= Dia18.exercise7Video;
            pauseSeconds = Dia18.restSeconds;

        }else if (d19uno[0]){

            intro = Dia19.title6;
            title = Dia19.title7;
            description = Dia19.desc7;
            gifUrl = Dia19.gifUrl7;
            videoUrl= Dia19.videoKey7;
            pauseSeconds = Dia19.restSecs;

        }else if (d20uno[0]){

            intro = Dia20.exerciseTitle6;
            title = Dia20.exerciseTitle7;
            description = Dia20.exerciseDesc7;
            gifUrl = Dia20.exerciseGif7;
            videoUrl= Dia20.exerciseVideo7;
            pauseSeconds = Dia20.restSeconds;

        }else if (d21uno[0]){

            intro = Dia21.exerciseTitle06;
            title = Dia21.exerciseTitle07;
            description = Dia21.exerciseDesc07;
            gifUrl = Dia21.exerciseGif07;
            videoUrl= Dia21.exerciseVideo07;
            pauseSeconds = Dia21.restDurationSecs;


        }else if (d22uno[0]){

            intro = Dia22.exercise6Title;
            title = Dia22.exercise7Title;
            description = Dia22.exercise7Desc;
            gifUrl = Dia22.exercise7Gif;
            videoUrl= Dia22.exercise7Video;
            pauseSeconds = Dia22.restSeconds;

        }else if (d23uno[0]){

            intro = Dia23.exercise6Title;
            title = Dia23.exercise7Title;
            description = Dia23.exercise7Description;
            gifUrl = Dia23.exercise7Gif;
            videoUrl= Dia23.exercise7Video;
            pauseSeconds = Dia23.restSeconds;

        }else if (d24uno[0]){

            intro = Dia24.ex6Title6;
            title = Dia24.ex7Title7;
            description = Dia24.ex7Desc7;
            gifUrl = Dia24.ex7Gif7;
            videoUrl= Dia24.ex7Video7;
            // Day 24 takes its rest length from a field named restSeconds1. The branch is
            // otherwise the same as the others.
            pauseSeconds = Dia24.restSeconds1;

        }else if (d25uno[0]){

            intro = Dia25.exerciseTitle06;
            title = Dia25.exerciseTitle07;
            description = Dia25.exerciseDesc07;
            gifUrl = Dia25.exerciseGif07;
            videoUrl= Dia25.exerciseVideo07;
            pauseSeconds = Dia25.restSeconds;

        }else if (d26uno[0]){

            intro = Dia26.exercise6Title;
            title = Dia26.exercise7Title;
            description = Dia26.exercise7Desc;
            gifUrl = Dia26.exercise7Gif;
            videoUrl= Dia26.exercise7Video;
            pauseSeconds = Dia26.restSeconds;

        }else if (d27uno[0]){

            intro = Dia27.exerciseTitle6;
            title = Dia27.exerciseTitle7;
            description = Dia27.exerciseDesc7;
            gifUrl = Dia27.gifUrl7;
            videoUrl= Dia27.videoUrl7;
            pauseSeconds = Dia27.restSeconds;

        }else if (d28uno[0]){

            intro = Dia28.exerciseTitle6;
            title = Dia28.exerciseTitle7;
            description = Dia28.exerciseDesc7;
            gifUrl = Dia28.exerciseGifUrl7;
            videoUrl= Dia28.exerciseVideoUrl7;
            pauseSeconds = Dia28.restSeconds;

        }

        // If no day flag was true, title, gifUrl and the other fields stay null here.
        final TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif from the day's value into the GifImageView. The start and stop calls
        // elsewhere act on this same view.
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView number = view.findViewById(R.id.ejer7);
        number.setImageResource(R.drawable.ic_ejercicios);
        number.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the height to 100 raw pixels, not dp, on the existing layout params. It applies at
        // the first layout because the view is not yet attached.
        number.getLayoutParams().height = 100;

        // Final locals fix the values the info listener sends, as they stand at this point in
        // onCreateView.
        final String titleArg = title;
        final String descArg = description;
        final String gifArg = gifUrl;
        final String videoArg = videoUrl;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Besides opening the details, this stops the gif and sets interrupted. The
                // countdown then cancels itself on its next tick and stays stopped after the user
                // comes back, until resume is pressed.
                gifView.stopAnimation();
                interrupted = true;
                // The detail activity receives the seventh exercise's data under the keys titulo,
                // desc, gif and video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleArg);
                i.putExtra("desc", descArg);
                i.putExtra("gif", gifArg);
                i.putExtra("video", videoArg);
                startActivity(i);

            }
        });


        TextView textPause = (TextView) view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        // Default preferences hold the user's switches. "voz" enables speech and "pito" the end
        // beep, and both default to true.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());


        // This is the number of seconds on the timer each time
        pauseDuration = Integer.parseInt(pauseSeconds);

        // These are the views on the screeen
        progressBar =  view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it empty from the other side as the progress value
        // falls.
        progressBar.setRotation(180);
        // Shows whole seconds left, rounded down. For example, 2950 ms left shows "2".
        timerText =  view.findViewById(R.id.timer);

        //Here we prep the voice engine
        speaker = new SpeechHelper();
        // The speaker must be initialised here before any listener or onFinish calls speak.
        speaker.init(getContext());

        // The product is computed in int and then widened to long. For example, a 30 s pause gives
        // 30000 ms.
        final long millisInFuture = pauseDuration * 1000;

        final ImageView pause = (ImageView)view.findViewById(R.id.pausa);
        final ImageView prev = view.findViewById(R.id.left);
        final ImageView next = view.findViewById(R.id.right);
        final ImageView resume = (ImageView)view.findViewById(R.id.continuar);

        // Pause keeps remainingMillis at the last tick's value, so a later resume continues from
        // there.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                interrupted = true;
                if (prefs.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        // Prev sets skipping so the running timer neither ticks on nor navigates. It announces the
        // sixth exercise's title (intro) and goes back to ExerciseFragment8.
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)){
                    String inTxt = intro;
                    speaker.speak(inTxt);
                }
                // The replacement is only committed here. The old timer stops itself on its next
                // tick.
                replaceFragment(new ExerciseFragment8());
            }
        });

        // Next skips the rest of the pause. It announces the seventh exercise's title and shows
        // ExerciseFragment9 at once.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)){
                    String text = title;
                    speaker.speak(text);
                }
                replaceFragment(new ExerciseFragment9());
            }
        });

        // Resume clears both flags and builds a new timer from remainingMillis. Pressed while the
        // first timer still runs, it restarts the count from the last tick's value.
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (prefs.getBoolean("voz", true)){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiter);
                }
                gifView.startAnimation();
                interrupted = false;
                skipping = false;
                // The new timer lasts only the remaining time but ticks at the same 100 ms rate as
                // the first one.
                TickCountdownTimer t = new TickCountdownTimer(remainingMillis, 100){
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // The flags are rechecked on every tick because only resume stops a timer
                        // from outside here. Pause, info, prev, next and onPause only set a flag,
                        // and the running timer cancels itself on its next tick, up to 100 ms
                        // later.
                        if (interrupted == true || skipping == true) {
                            this.cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor still uses the full pauseDuration, so progress stays a
                            // percentage of the whole pause. For example, 15000 ms left of 30 s
                            // gives 15000 / 300 = 50.
                            int progress = (int)(millisUntilFinished / (pauseDuration * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                            // Unlike the first timer, this onFinish plays no beep, speaks nothing
                            // and leaves the progress bar as it is before navigating.
                            if (interrupted || skipping) {
                                return;
                            }
                            replaceFragment(new ExerciseFragment9());
                    }
                };

                // Cancelling the old timer before replacing it keeps two timers from ticking and
                // both calling replaceFragment when they finish.
                if (timer != null) {
                    timer.cancel();
                }
                timer = t;
                t.start();
            }
        });




        // Guards against a timer left on this instance from an earlier view. It is null on the
        // first pass.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown runs the full pause. Its callbacks share interrupted, skipping and
        // remainingMillis with the button listeners.
        timer = new TickCountdownTimer(millisInFuture, 100) {

            // Fires every 100 millis: updates the countdown text and the progress bar,
            // or stops the timer once the pause was interrupted
            @Override
            public void onTick(long millisUntilFinished) {

                if (interrupted == true || skipping == true) {
                    this.cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // For example, with a 30 s pause, 24000 ms left gives 24000 / 300 = 80. At
                    // 1000 ms per second this is the percentage of the pause left.
                    int progress = (int)(millisUntilFinished / (pauseDuration * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // If the pause was stopped or skipped, the finish is ignored. This covers a timer
                // that reaches its end before a tick could cancel it.
                if (interrupted || skipping) {
                    return;
                }
                // The beep and the spoken title each depend on their own preference, and both are
                // on when unset.
                if (prefs.getBoolean("pito", true)){
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)){
                    String text = title;
                    speaker.speak(text);
                }
                // Clearing the bar leaves it empty, since the last tick may have left a small
                // value above zero.
                progressBar.setProgress(0);
                // Moves on to the seventh exercise's screen, the same target as the next button.
                replaceFragment(new ExerciseFragment9());
            }

        };
        // Starts the countdown only once every view, listener and the speaker have been set up.
        timer.start();




        return view;

    }

    // If user presses home we pause the timer
    @Override
    public void onPause() {
        // Leaving the screen sets interrupted, so the countdown cancels itself on its next tick
        // and keeps its place in remainingMillis.
        super.onPause();
        gifView.stopAnimation();
        interrupted = true;

    }

    // When the screen comes back the gif starts again
    @Override
    public void onResume() {
        super.onResume();
        // Only the gif restarts here. The countdown stays stopped, because interrupted stays true
        // until resume is pressed.
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the gif again when the fragment is no longer visible, even if onPause already did
        // so.
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever fills R.id.content_main, using the parent fragment manager. The fragment
     * must still be attached, because getParentFragmentManager throws otherwise. This applies when
     * a timer's onFinish calls it.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction and does not run it at once, so code after a
        // replaceFragment call still runs on this fragment.
        transaction.commit();
    }
}
