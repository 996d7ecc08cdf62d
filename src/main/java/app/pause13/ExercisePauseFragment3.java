/*
 * Runs a timed pause screen between two exercises. onCreateView reads per-day flags from the
 * "EstPlan5" preferences and takes the exercise fields of the first Dia class (Dia01 to Dia28)
 * whose flag is set. It then fills the title and GIF and starts a TickCountdownTimer that ticks
 * every 100 ms and updates the digits, the progress bar and remainingMillis. The click handlers,
 * lifecycle callbacks and timers share the paused and skipped flags; when either is set, a running
 * timer cancels itself on its next tick, and the continue button starts a fresh timer from
 * remainingMillis. When a timer finishes with both flags clear, or an arrow is pressed, j2
 * replaces this fragment in content_main with ExerciseTimerFragment or ExerciseClassFragment.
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

import app.exercise36.ExerciseClassFragment;
import app.exercise36.ExerciseTimerFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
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
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Holds no state beyond its fields, and every timer, listener and lifecycle method works through
 * those fields, so a change to one flag affects all of them.
 */
public class ExercisePauseFragment3 extends Fragment {

    /**
     * Shows whole seconds left; each tick writes millisUntilFinished / 1000, rounded down, so
     * 29950 ms shows 29.
     */
    private TextView timerText;
    /**
     * Each tick sets its progress to millisUntilFinished / (pauseTime * 10), and onCreateView
     * turns it 180 degrees.
     */
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed once from pauseSeconds. It sizes the first timer and
     * is the divisor for progress in both timers, including timers started from remainingMillis.
     */
    private int pauseTime;
    /**
     * Set by the info, pause and arrow buttons and by onPause, and cleared only by the continue
     * button. While it is true, each running timer cancels itself on its next tick and its
     * onFinish does nothing.
     */
    private boolean paused = false;
    /**
     * The only reference kept to the most recently started timer, so starting another can cancel
     * it first.
     */
    private TickCountdownTimer countdown;
    /**
     * Set together with paused by both arrow buttons just before j2 leaves the screen, and cleared
     * by continue. Timers treat it the same as paused.
     */
    private boolean skipped = false;
    /**
     * Last millisUntilFinished written by a tick, and the value continue restarts from. It stays 0
     * until the first tick has run.
     */
    private long remainingMillis = 0;
    /**
     * Shared by the Glide load, the info, pause and continue buttons, and onPause, onStart and
     * onStop, which start or stop its animation.
     */
    private GifImageView gifView;
    /**
     * Created and initialised in onCreateView. The voice prompts use it only when the "voz"
     * preference is true, which is its default.
     */
    private SpeechHelper speaker = null;
    /**
     * Default shared preferences, read for "voz" and "pito"; this is a different store from the
     * "EstPlan5" file that holds the day flags.
     */
    private SharedPreferences prefs;

    /**
     * Static, so the value outlives this instance. If no day flag is true, the chain leaves it as
     * it was, and Integer.parseInt then parses the earlier value, or throws NumberFormatException
     * if it is still null.
     */
    public static String pauseSeconds;
    /**
     * Fields of the selected exercise, set by the day chain. title, description, gifUrl and
     * videoUrl go to the info screen, title and gifUrl to the views, and previousText and title to
     * the voice prompts of the left and right arrows.
     */
    String title, description, gifUrl, videoUrl, previousText;

    /**
     * Builds the screen, picks the exercise data, wires the buttons and starts the first
     * countdown, all in this order: the listeners and timers read fields that the day chain must
     * set first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Private preferences file "EstPlan5" holding one boolean per day, under keys "dia01" to
        // "dia28".
        SharedPreferences preferences = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);
        // "dia01" defaults to true and every other key to false, so with nothing stored the Dia01
        // branch is taken, and a later day is reached only once every earlier key is stored as
        // false. Each one-element array is read only at index 0.
        boolean[] dia01check = {preferences.getBoolean("dia01", true)};
        boolean[] dia02check = {preferences.getBoolean("dia02", false)};
        boolean[] dia03check = {preferences.getBoolean("dia03", false)};
        boolean[] dia04check = {preferences.getBoolean("dia04", false)};
        boolean[] dia05check = {preferences.getBoolean("dia05", false)};
        boolean[] dia06check = {preferences.getBoolean("dia06", false)};
        boolean[] dia07check = {preferences.getBoolean("dia07", false)};
        boolean[] dia08check = {preferences.getBoolean("dia08", false)};
        boolean[] dia09check = {preferences.getBoolean("dia09", false)};
        boolean[] dia10check = {preferences.getBoolean("dia10", false)};
        boolean[] dia11check = {preferences.getBoolean("dia11", false)};
        boolean[] dia12check = {preferences.getBoolean("dia12", false)};
        boolean[] dia13check = {preferences.getBoolean("dia13", false)};
        boolean[] dia14check = {preferences.getBoolean("dia14", false)};
        boolean[] dia15check = {preferences.getBoolean("dia15", false)};
        boolean[] dia16check = {preferences.getBoolean("dia16", false)};
        boolean[] dia17check = {preferences.getBoolean("dia17", false)};
        boolean[] dia18check = {preferences.getBoolean("dia18", false)};
        boolean[] dia19check = {preferences.getBoolean("dia19", false)};
        boolean[] dia20check = {preferences.getBoolean("dia20", false)};
        boolean[] dia21check = {preferences.getBoolean("dia21", false)};
        boolean[] dia22check = {preferences.getBoolean("dia22", false)};
        boolean[] dia23check = {preferences.getBoolean("dia23", false)};
        boolean[] dia24check = {preferences.getBoolean("dia24", false)};
        boolean[] dia25check = {preferences.getBoolean("dia25", false)};
        boolean[] dia26check = {preferences.getBoolean("dia26", false)};
        boolean[] dia27check = {preferences.getBoolean("dia27", false)};
        // The last flag; it is reached in the chain below only when all 27 earlier flags are
        // false.
        boolean[] dia28check = {preferences.getBoolean("dia28", false)};

        // Dia 01
        if (dia01check[0]) {
            // The if-else chain takes only the first true flag. For example, with dia01 and dia02
            // false and both dia03 and dia05 true, the Dia03 branch runs and Dia05 is ignored.
            // Each branch reads the fields ending in 11 for previousText and those ending in 12
            // for the rest.
            previousText = Dia01.exerciseTitle11;
            title = Dia01.exerciseTitle12;
            description = Dia01.exerciseDesc12;
            gifUrl = Dia01.exerciseGif12;
            videoUrl = Dia01.exerciseVideo12;
            // The string must hold a plain integer such as "30", because Integer.parseInt reads it
            // further down and throws NumberFormatException on anything else.
            pauseSeconds = Dia01.restSeconds;
        } else // Dia 02
            if (dia02check[0]) {
                // Field names differ between Dia classes (exerciseTitle11, title11,
                // Exercise11Title, ex11Title and others), so each branch names the fields of its
                // own class, and editing one branch says nothing about the others.
                previousText = Dia02.title11;
                title = Dia02.title12;
                description = Dia02.desc12;
                gifUrl = Dia02.gif12;
                videoUrl = Dia02.video12;
                // Dia02 exposes its pause length as restSecs rather than restSeconds; each branch
                // uses the name its class declares.
                pauseSeconds = Dia02.restSecs;
            } else // Dia 03
                if (dia03check[0]) {
                    previousText = Dia03.title11;
                    title = Dia03.title12;
                    description = Dia03.desc12;
                    gifUrl = Dia03.gif12;
                    videoUrl = Dia03.video12;
                    pauseSeconds = Dia03.restSeconds;
                } else // Dia 04
                    if (dia04check[0]) {
                        previousText = Dia04.Exercise11Title;
                        title = Dia04.Exercise12Title;
                        description = Dia04.Exercise12Desc;
                        gifUrl = Dia04.Exercise12Gif;
                        videoUrl = Dia04.Exercise12Video;
                        // Dia04 capitalises its field names, unlike Dia03 and Dia05.
                        pauseSeconds = Dia04.restSeconds;
                    } else // Dia 05
                        if (dia05check[0]) {
                            previousText = Dia05.exerciseTitle11;
                            title = Dia05.exerciseTitle12;
                            description = Dia05.exerciseDesc12;
                            gifUrl = Dia05.exerciseGif12;
                            videoUrl = Dia05.exerciseVideo12;
                            pauseSeconds = Dia05.restSeconds;
                        } else // Dia 06
                            if (dia06check[0]) {
                                previousText = Dia06.titleEx11;
                                title = Dia06.titleEx12;
                                description = Dia06.descEx12;
                                gifUrl = Dia06.gifEx12;
                                videoUrl = Dia06.videoEx12;
                                pauseSeconds = Dia06.restSeconds;
                            } else // Dia 07
                                if (dia07check[0]) {
                                    previousText = Dia07.exercise11Title;
                                    title = Dia07.exercise12Title;
                                    description = Dia07.exercise12Desc;
                                    gifUrl = Dia07.exercise12Gif;
                                    videoUrl = Dia07.exercise12Video;
                                    pauseSeconds = Dia07.restSeconds;
                                } else // Dia 08
                                    if (dia08check[0]) {
                                        previousText = Dia08.title11;
                                        title = Dia08.title12;
                                        description = Dia08.desc12;
                                        gifUrl = Dia08.gif12;
                                        videoUrl = Dia08.video12;
                                        pauseSeconds = Dia08.restSeconds;
                                    } else // Dia 09
                                        if (dia09check[0]) {
                                            previousText = Dia09.exerciseTitle11;
                                            title = Dia09.exerciseTitle12;
                                            description = Dia09.exerciseDesc12;
                                            gifUrl = Dia09.exerciseGif12;
                                            videoUrl = Dia09.exerciseVideo12;
                                            pauseSeconds = Dia09.restSeconds;
                                        } else // Dia 10
                                            if (dia10check[0]) {
                                                previousText = Dia10.exercise11Title;
                                                title = Dia10.exercise12Title;
                                                description = Dia10.exercise12Desc;
                                                gifUrl = Dia10.exercise12Gif;
                                                videoUrl = Dia10.exercise12Video;
                                                // Dia10 and Dia11 use restSecs; the pause field name
                                                // has to be checked in each Dia class.
                                                pauseSeconds = Dia10.restSecs;
                                            } else // Dia 11
                                                if (dia11check[0]) {
                                                    previousText = Dia11.exercise11Title;
                                                    title = Dia11.exercise12Title;
                                                    description = Dia11.exercise12Desc;
                                                    gifUrl = Dia11.exercise12Gif;
                                                    videoUrl = Dia11.exercise12Video;
                                                    pauseSeconds = Dia11.restSecs;
                                                } else // Dia 12
                                                    if (dia12check[0]) {
                                                        previousText = Dia12.exerciseTitle11;
                                                        title = Dia12.exerciseTitle12;
                                                        description = Dia12.exerciseDesc12;
                                                        gifUrl = Dia12.exerciseGif12;
                                                        videoUrl = Dia12.exerciseVideo12;
                                                        pauseSeconds = Dia12.restSecs;
                                                    } else // Dia 13
                                                        if (dia13check[0]) {
                                                            previousText = Dia13.exerciseTitle11;
                                                            title = Dia13.exerciseTitle12;
                                                            description = Dia13.exerciseDesc12;
                                                            gifUrl = Dia13.exerciseGif12;
                                                            videoUrl = Dia13.exerciseVideo12;
                                                            pauseSeconds = Dia13.restSeconds;
                                                        } else // Dia 14
                                                            if (dia14check[0]) {
                                                                previousText = Dia14.title11;
                                                                title = Dia14.title12;
                                                                description = Dia14.desc12;
                                                                gifUrl = Dia14.gif12;
                                                                videoUrl = Dia14.video12;
                                                                // Dia14 names its pause field secondsRest, as Dia24
                                                                // does further down.
                                                                pauseSeconds = Dia14.secondsRest;
                                                            } else // Dia 15
                                                                if (dia15check[0]) {
                                                                    previousText = Dia15.exerciseTitle11;
                                                                    title = Dia15.exerciseTitle12;
                                                                    description = Dia15.exerciseDesc12;
                                                                    gifUrl = Dia15.exerciseGif12;
                                                                    videoUrl = Dia15.exerciseVideo12;
                                                                    pauseSeconds = Dia15.restSeconds;
                                                                } else // Dia 16
                                                                    if (dia16check[0]) {
                                                                        previousText = Dia16.title11;
                                                                        title = Dia16.title12;
                                                                        description = Dia16.desc12;
                                                                        gifUrl = Dia16.gif12;
                                                                        videoUrl = Dia16.video12;
                                                                        pauseSeconds = Dia16.restSecs;
                                                                    } else // Dia 17
                                                                        if (dia17check[0]) {
                                                                            previousText = Dia17.exercise11Title;
                                                                            title = Dia17.exercise12Title;
                                                                            description = Dia17.exercise12Desc;
                                                                            gifUrl = Dia17.exercise12Gif;
                                                                            videoUrl = Dia17.exercise12Video;
                                                                            pauseSeconds = Dia17.restSeconds;
                                                                        } else // Dia 18
                                                                            if (dia18check[0]) {
                                                                                previousText = Dia18.exerciseTitle11;
                                                                                title = Dia18.exerciseTitle12;
                                                                                description = Dia18.exerciseDesc12;
                                                                                gifUrl = Dia18.exerciseGif12;
                                                                                videoUrl = Dia18.exerciseVideo12;
                                                                                pauseSeconds = Dia18.restSeconds;
                                                                            } else // Dia 19
                                                                                if (dia19check[0]) {
                                                                                    previousText = Dia19.exerciseTitle11;
                                                                                    title = Dia19.exerciseTitle12;
                                                                                    description = Dia19.exerciseDesc12;
                                                                                    gifUrl = Dia19.exerciseGif12;
                                                                                    videoUrl = Dia19.exerciseVideo12;
                                                                                    pauseSeconds = Dia19.restSeconds;
                                                                                } else // Dia 20
                                                                                    if (dia20check[0]) {
                                                                                        previousText = Dia20.title11;
                                                                                        title = Dia20.title12;
                                                                                        description = Dia20.desc12;
                                                                                        // Dia20 uses gifUrl12 and videoUrl12 instead of
                                                                                        // gif12 and video12.
                                                                                        gifUrl = Dia20.gifUrl12;
                                                                                        videoUrl = Dia20.videoUrl12;
                                                                                        pauseSeconds = Dia20.restSeconds;
                                                                                    } else // Dia 21
                                                                                        if (dia21check[0]) {
                                                                                            // Dia21 uses the ex11Title and ex12... prefix, seen
                                                                                            // only in this branch.
                                                                                            previousText = Dia21.ex11Title;
                                                                                            title = Dia21.ex12Title;
                                                                                            description = Dia21.ex12Description;
                                                                                            gifUrl = Dia21.ex12GifUrl;
                                                                                            videoUrl = Dia21.ex12VideoUrl;
                                                                                            pauseSeconds = Dia21.restSeconds;
                                                                                        } else // Dia 22
                                                                                            if (dia22check[0]) {
                                                                                                previousText = Dia22.title11;
                                                                                                title = Dia22.title12;
                                                                                                description = Dia22.desc12;
                                                                                                gifUrl = Dia22.gif12;
                                                                                                videoUrl = Dia22.video12;
                                                                                                pauseSeconds = Dia22.restSeconds;
                                                                                            } else // Dia 23
                                                                                                if (dia23check[0]) {
                                                                                                    previousText = Dia23.exerciseTitle11;
                                                                                                    title = Dia23.exerciseTitle12;
                                                                                                    description = Dia23.exerciseDesc12;
                                                                                                    // Dia23 mixes naming styles: exerciseTitle12 with
                                                                                                    // gifUrl12 and restSecs.
                                                                                                    gifUrl = Dia23.gifUrl12;
                                                                                                    videoUrl = Dia23.videoUrl12;
                                                                                                    pauseSeconds = Dia23.restSecs;
                                                                                                } else // Dia 24
                                                                                                    if (dia24check[0]) {
                                                                                                        previousText = Dia24.exercise11Title;
                                                                                                        title = Dia24.exercise12Title;
                                                                                                        description = Dia24.exercise12Desc;
                                                                                                        gifUrl = Dia24.exercise12Gif;
                                                                                                        videoUrl = Dia24.exercise12Video;
                                                                                                        pauseSeconds = Dia24.secondsRest;
                                                                                                    } else // Dia 25
                                                                                                        if (dia25check[0]) {
                                                                                                            previousText = Dia25.exerciseTitle11;
                                                                                                            title = Dia25.exerciseTitle12;
                                                                                                            description = Dia25.exerciseDesc12;
                                                                                                            gifUrl = Dia25.exerciseGif12;
                                                                                                            videoUrl = Dia25.exerciseVideo12;
                                                                                                            pauseSeconds = Dia25.restSeconds;
                                                                                                        } else // Dia 26
                                                                                                            if (dia26check[0]) {
                                                                                                                previousText = Dia26.exerciseTitle11;
                                                                                                                title = Dia26.exerciseTitle12;
                                                                                                                description = Dia26.exerciseDesc12;
                                                                                                                gifUrl = Dia26.exerciseGif12;
                                                                                                                videoUrl = Dia26.exerciseVideo12;
                                                                                                                pauseSeconds = Dia26.restSeconds;
                                                                                                            } else // Dia 27
                                                                                                                if (dia27check[0]) {
                                                                                                                    previousText = Dia27.exerciseTitle11;
                                                                                                                    title = Dia27.exerciseTitle12;
                                                                                                                    description = Dia27.exerciseDesc12;
                                                                                                                    gifUrl = Dia27.exerciseGif12;
                                                                                                                    videoUrl = Dia27.exerciseVideo12;
                                                                                                                    pauseSeconds = Dia27.restSeconds;
                                                                                                                } else // Dia 28
                                                                                                                    if (dia28check[0]) {
                                                                                                                        previousText = Dia28.exerciseTitle11;
                                                                                                                        title = Dia28.exerciseTitle12;
                                                                                                                        description = Dia28.exerciseDesc12;
                                                                                                                        gifUrl = Dia28.exerciseGif12;
                                                                                                                        videoUrl = Dia28.exerciseVideo12;
                                                                                                                        // If none of dia01 to dia28 is true, no branch runs:
                                                                                                                        // title, description, gifUrl, videoUrl and
                                                                                                                        // previousText stay null, and pauseSeconds keeps its
                                                                                                                        // earlier static value.
                                                                                                                        pauseSeconds = Dia28.restSeconds;
                                                                                                                    }

        // Shows the exercise that follows the pause, the same title spoken by the right arrow and
        // by the first timer's onFinish.
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads gifUrl asynchronously into gifView; with(this) ties the request to this
        // fragment's lifecycle, so it is dropped when the fragment goes away.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView back = rootView.findViewById(R.id.ejer12);
        back.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with the dark red colour, so the
        // drawable's own colours do not show.
        back.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the height to 100 raw pixels, not dp, on the layout params before the view is
        // attached, so the first layout pass already uses it.
        back.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the detail screen sets paused, so the running timer cancels itself on its next
        // tick, and nothing restarts it on return until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                Intent intencion;
                // Passes the four exercise fields under the keys "titulo", "desc", "gif" and
                // "video"; all four may be null if no day flag matched.
                intencion = new Intent(getContext(), DetailActCls.class);
                intencion.putExtra("titulo", title);
                intencion.putExtra("desc", description);
                intencion.putExtra("gif", gifUrl);
                intencion.putExtra("video", videoUrl);
                startActivity(intencion);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        // The label is fixed from a string resource, unlike the title, which depends on the
        // selected day.
        textPausa.setText(R.string.preparate);

        // Read here, after the day chain, because the click listeners and timers below consult it
        // each time they run instead of caching the values.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // For example, "30" gives pauseTime 30. This must happen before the timers are built,
        // since both use pauseTime for their progress divisor.
        pauseTime = Integer.parseInt(pauseSeconds);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it fill and drain from the opposite end; progress
        // falls from its start value toward 0 as time runs out.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        // The speaker is initialised once per created view and shared by every voice prompt on
        // this screen.
        speaker.init(getContext());

        // With pauseTime 30 this is 30000 ms; the product is computed as an int and then widened
        // to long.
        final long timeMillis = pauseTime * 1000;

        ImageView pausar = rootView.findViewById(R.id.pausa);
        // Pausing only sets the flag and stops the GIF; the running timer notices within one 100
        // ms tick and cancels itself, leaving remainingMillis at its last tick value for continue.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                boolean soundVoz = prefs.getBoolean("voz", true);
                if (soundVoz) {
                    // The prompt text comes from a string resource, and nothing is spoken when
                    // "voz" is false.
                    String pausarText = getResources().getString(R.string.sn_pause);
                    speaker.speak(pausarText);
                }
            }
        });

        ImageView izquierda = rootView.findViewById(R.id.left);
        // Goes back to ExerciseClassFragment after setting both flags, so the running timer
        // cancels itself and neither onFinish can also call j2.
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;
                boolean vozSound = prefs.getBoolean("voz", true);
                if (vozSound) {
                    // Speaks previousText, the field ending in 11 from the selected day class, not
                    // the title on screen.
                    speaker.speak(previousText);
                }
                j2(new ExerciseClassFragment());
            }
        });

        ImageView derecha = rootView.findViewById(R.id.right);
        // Skips the rest of the pause and opens ExerciseTimerFragment, the same fragment a
        // finished timer opens, after setting both flags so the old timer stays silent.
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;
                boolean vozSound = prefs.getBoolean("voz", true);
                if (vozSound) {
                    // Speaks the title now, because the first timer's onFinish, which would
                    // otherwise announce it, returns early once skipped is set.
                    speaker.speak(title);
                }
                j2(new ExerciseTimerFragment());
            }
        });

        ImageView seguir = rootView.findViewById(R.id.continuar);
        // Continue is the only control that clears paused and skipped, so it is the only way to
        // resume the countdown after pause, info or onPause.
        seguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This starts a new timer and does not restart the old one, which startTimer
                // cancels first.
                boolean vozSound = prefs.getBoolean("voz", true);
                if (vozSound) {
                    String seguirText = getResources().getString(R.string.sn_weiter);
                    speaker.speak(seguirText);
                }
                // Restarts the GIF that pause, info or onPause stopped.
                gifView.startAnimation();
                paused = false;
                // Both flags must be cleared before startTimer, or the new timer would cancel
                // itself on its first tick.
                skipped = false;
                // Pressing continue while a timer is already running cancels that timer first,
                // so only one writes to the views.
                startTimer(remainingMillis);
            }

            // Resumes the countdown from the remaining time
            private void startTimer(long millis) {
                // The new timer counts down from millis in 100 ms ticks. Its onFinish only calls
                // j2, with no alert sound or spoken title, unlike the first timer created further
                // down.
                TickCountdownTimer nTimer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onFinish() {
                        // Returns without navigating if the screen was paused or left after this
                        // timer's last tick.
                        if (paused || skipped) {
                            return;
                        }
                        j2(new ExerciseTimerFragment());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            // Cancelling inside onTick stops further ticks, so remainingMillis
                            // keeps the value from the tick before the pause.
                            this.cancel();
                            return;
                        }
                        // Integer division rounds down, so 4999 ms left shows 4.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // The divisor always comes from the full pauseTime. With pauseTime 30,
                        // 15000 ms left gives 15000 / 300 = 50, and a resumed timer starting at
                        // 12000 ms starts at 40.
                        int progress = (int) (millisUntilFinished / (pauseTime * 10));
                        progressBar.setProgress(progress);
                        // Stored last so that continue resumes from exactly the value this tick
                        // displayed.
                        remainingMillis = millisUntilFinished;
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = nTimer;
                nTimer.start();
            }
        });

        // The first countdown, started as soon as the view is built, so the pause runs without any
        // button press.
        TickCountdownTimer timer = new TickCountdownTimer(timeMillis, 100) {
            @Override
            public void onFinish() {
                // Nothing plays or navigates once pause, info, an arrow or onPause has set a flag;
                // navigation after a pause happens only through continue or an arrow.
                if (paused || skipped) {
                    return;
                }
                // The "pito" preference, true by default, turns the alert sound on or off
                // independently of the voice prompts.
                boolean pitoSound = prefs.getBoolean("pito", true);
                if (pitoSound) {
                    AlertSound.playAlert(getContext());
                }
                boolean vozSound = prefs.getBoolean("voz", true);
                if (vozSound) {
                    // Announces the title of the exercise that ExerciseTimerFragment is about to
                    // show.
                    speaker.speak(title);
                }
                // Resets the bar to empty, since the last tick may have left a small value behind.
                progressBar.setProgress(0);
                j2(new ExerciseTimerFragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    this.cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Starts near the full value: with pauseTime 20, the first tick at about 19900 ms
                // gives 19900 / 200 = 99.
                int progress = (int) (millisUntilFinished / (pauseTime * 10));
                progressBar.setProgress(progress);
                // Continue uses this value to resume from the point where this timer was
                // cancelled.
                remainingMillis = millisUntilFinished;
            }
        };
        // countdown is null the first time the view is created. If the view is created again for
        // the same instance, the old timer is cancelled here so that only one timer updates the
        // shared views.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        // The timer is already running when the view is returned, so the first ticks may arrive
        // right after it is attached.
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Every exit from this screen (both arrows and both timers' onFinish) goes through here. It
     * replaces whatever is in content_main in the parent fragment manager with the given fragment.
     * commit() schedules the change rather than running it at once, so code after j2 in the same
     * callback still runs against this fragment.
     */
    public void j2(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
