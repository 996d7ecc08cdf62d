/*
 * Shows the rest screen that comes before one exercise of a 28-day plan. It picks the first day
 * flagged in the "EstPlan1" preferences, copies that day's GIF, video, title and description
 * fields numbered 4, its rest length and its title numbered 3, and then runs a countdown that
 * moves on to ExerciseFragment9. The pause, info, left, right and continue controls share the
 * paused and navigating flags, the remainingMillis value and the timer field. Setting either flag
 * makes the running timer cancel itself on its next tick and skip its finish action, and continue
 * builds a new timer from remainingMillis. Voice and beep cues depend on the "voz" and "pito"
 * switches in the default preferences, and the lifecycle hooks mainly start and stop the GIF.
 */
package app.pause6;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import app.exercise18.ExerciseFragment8;
import app.exercise18.ExerciseFragment9;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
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

/**
 * Owns one countdown at a time through the timer field. Its callbacks read paused and navigating,
 * which the click handlers and onPause write, so flag changes rather than direct cancel calls are
 * what stop the count.
 */
public class PauseFragment4 extends Fragment {

    /**
     * Rest length in whole seconds, kept as text and parsed with Integer.parseInt in onCreateView.
     * Being static, it is shared by every instance and keeps its value between views, so when no
     * day flag is set the previously stored value is the one parsed.
     */
    public static String duration;
    /**
     * Exercise data copied from the selected day class. The info click passes gifUrl, videoUrl,
     * title and description on to DetailActCls, and title is also spoken when moving forward.
     */
    String gifUrl;
    String videoUrl;
    /**
     * Title of the preceding exercise, spoken only by the left button before it returns to
     * ExerciseFragment8.
     */
    String prevText;
    String title;
    String description;

    private TextView timerText;
    /**
     * Set by the pause, info, left and right handlers and by onPause, and cleared only by
     * continue. While it is true, a running timer cancels itself on its next tick and its onFinish
     * does nothing.
     */
    private boolean paused = false;
    /**
     * Latest countdown. Before the field is overwritten, whatever it held is cancelled, both in
     * the continue handler and when onCreateView runs again on the same instance.
     */
    private TickCountdownTimer timer;
    /**
     * Set by left and right before they replace the fragment, so a tick or finish arriving during
     * the transaction neither updates views nor starts a second navigation.
     */
    private boolean navigating = false;
    private GifImageView gifView;
    private ProgressBar progressBar;
    /**
     * Remaining milliseconds as of the last tick, and 0 before any tick. Continue restarts from
     * this value, so time spent paused is not counted.
     */
    private long remainingMillis = 0;
    /**
     * Parsed rest length. Every timer also uses it as the progress divisor base, so it stays the
     * original total across resumes: 30 seconds gives a divisor of 300 each time.
     */
    private int seconds;
    /**
     * Default shared preferences holding the "voz" and "pito" switches, both read with default
     * true. This is a separate store from the "EstPlan1" file that holds the day flags.
     */
    private SharedPreferences prefs;

    /**
     * Created and initialised with the fragment context each time the view is built; every voice
     * cue goes through this object.
     */
    private SpeechHelper speaker = null;

    /**
     * Builds the whole screen: it resolves the day data, wires the five click handlers and then
     * starts the first countdown, so the returned view is already counting.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Day flags live in the private "EstPlan1" file. dia01 defaults to true and every other
        // day to false, so with nothing stored the day-one data is used.
        SharedPreferences planPrefs = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        // The one-element arrays only hold the flags read here. The if-else chain tests them in
        // day order, so the lowest-numbered true flag wins: with dia03 and dia05 both true, day
        // three's data is used.
        final boolean[] dia1 = {planPrefs.getBoolean("dia01", true)};
        final boolean[] dia2 = {planPrefs.getBoolean("dia02", false)};
        final boolean[] dia3 = {planPrefs.getBoolean("dia03", false)};
        final boolean[] dia4 = {planPrefs.getBoolean("dia04", false)};
        final boolean[] dia5 = {planPrefs.getBoolean("dia05", false)};
        final boolean[] dia6 = {planPrefs.getBoolean("dia06", false)};
        final boolean[] dia7 = {planPrefs.getBoolean("dia07", false)};
        final boolean[] dia8 = {planPrefs.getBoolean("dia08", false)};
        final boolean[] dia9 = {planPrefs.getBoolean("dia09", false)};
        final boolean[] dia10 = {planPrefs.getBoolean("dia10", false)};
        final boolean[] dia11 = {planPrefs.getBoolean("dia11", false)};
        final boolean[] dia12 = {planPrefs.getBoolean("dia12", false)};
        final boolean[] dia13 = {planPrefs.getBoolean("dia13", false)};
        final boolean[] dia14 = {planPrefs.getBoolean("dia14", false)};
        final boolean[] dia15 = {planPrefs.getBoolean("dia15", false)};
        final boolean[] dia16 = {planPrefs.getBoolean("dia16", false)};
        final boolean[] dia17 = {planPrefs.getBoolean("dia17", false)};
        final boolean[] dia18 = {planPrefs.getBoolean("dia18", false)};
        final boolean[] dia19 = {planPrefs.getBoolean("dia19", false)};
        final boolean[] dia20 = {planPrefs.getBoolean("dia20", false)};
        final boolean[] dia21 = {planPrefs.getBoolean("dia21", false)};
        final boolean[] dia22 = {planPrefs.getBoolean("dia22", false)};
        final boolean[] dia23 = {planPrefs.getBoolean("dia23", false)};
        final boolean[] dia24 = {planPrefs.getBoolean("dia24", false)};
        final boolean[] dia25 = {planPrefs.getBoolean("dia25", false)};
        final boolean[] dia26 = {planPrefs.getBoolean("dia26", false)};
        final boolean[] dia27 = {planPrefs.getBoolean("dia27", false)};
        final boolean[] dia28 = {planPrefs.getBoolean("dia28", false)};

        // Datos del primer día activo del plan; si no hay ninguno se conservan los anteriores
        if(dia1[0]){
            // Each branch reads the same six items from its own day class under that class's field
            // names. It copies them into the instance fields and writes the rest length into the
            // static duration; the locals only shadow the fields during the copy.
            String gifUrl = Dia01.exerciseGif4;
            String videoUrl = Dia01.exerciseVideo4;
            String title = Dia01.exerciseTitle4;
            String duration = Dia01.secsRest;
            String description = Dia01.exerciseDesc4;
            // prevText takes the title numbered 3, the one announced when the left button steps
            // back.
            String prevText = Dia01.exerciseTitle3;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia2[0]){
            String gifUrl = Dia02.gif04;
            String videoUrl = Dia02.video04;
            String title = Dia02.title04;
            String duration = Dia02.restSeconds;
            String description = Dia02.desc04;
            String prevText = Dia02.title03;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia3[0]){
            String gifUrl = Dia03.gif04;
            String videoUrl = Dia03.video04;
            String title = Dia03.title04;
            String duration = Dia03.restSeconds;
            String description = Dia03.desc04;
            String prevText = Dia03.title03;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia4[0]){
            String gifUrl = Dia04.gif04;
            String videoUrl = Dia04.video04;
            String title = Dia04.title04;
            String duration = Dia04.restSeconds;
            String description = Dia04.desc04;
            String prevText = Dia04.title03;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia5[0]){
            String gifUrl = Dia05.gif04;
            String videoUrl = Dia05.video04;
            String title = Dia05.title04;
            String duration = Dia05.restSeconds;
            String description = Dia05.desc04;
            String prevText = Dia05.title03;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia6[0]){
            String gifUrl = Dia06.gifUrl04;
            String videoUrl = Dia06.videoUrl04;
            String title = Dia06.exerciseTitle04;
            String duration = Dia06.restSeconds;
            String description = Dia06.exerciseDesc09;
            String prevText = Dia06.exerciseTitle03;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia7[0]){
            String gifUrl = Dia07.gif04;
            String videoUrl = Dia07.video04;
            String title = Dia07.title04;
            String duration = Dia07.restSeconds;
            String description = Dia07.desc04;
            String prevText = Dia07.title03;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia8[0]){
            String gifUrl = Dia08.gif04;
            String videoUrl = Dia08.video04;
            String title = Dia08.title04;
            String duration = Dia08.restSeconds;
            String description = Dia08.desc04;
            String prevText = Dia08.title03;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia9[0]){
            String gifUrl = Dia09.gifUrl04;
            String videoUrl = Dia09.videoUrl04;
            String title = Dia09.title04;
            String duration = Dia09.restSecs;
            String description = Dia09.desc04;
            String prevText = Dia09.title03;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia10[0]){
            String gifUrl = Dia10.gifUrl04;
            String videoUrl = Dia10.videoUrl04;
            String title = Dia10.title04;
            String duration = Dia10.restSeconds;
            String description = Dia10.description04;
            String prevText = Dia10.title03;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia11[0]){
            String gifUrl = Dia11.exercise4Gif;
            String videoUrl = Dia11.exercise4Video;
            String title = Dia11.exercise4Title;
            String duration = Dia11.restSeconds;
            String description = Dia11.exercise4Desc;
            String prevText = Dia11.exercise3Title;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia12[0]){
            String gifUrl = Dia12.exerciseGif4;
            String videoUrl = Dia12.exerciseVideo4;
            String title = Dia12.exerciseTitle4;
            String duration = Dia12.restSeconds;
            String description = Dia12.exerciseDesc4;
            String prevText = Dia12.exerciseTitle3;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia13[0]){
            String gifUrl = Dia13.exerciseGif4;
            String videoUrl = Dia13.exerciseVideo4;
            String title = Dia13.exerciseTitle4;
            String duration = Dia13.restSeconds;
            String description = Dia13.exerciseDesc4;
            String prevText = Dia13.exerciseTitle3;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia14[0]){
            String gifUrl = Dia14.gifUrl04;
            String videoUrl = Dia14.video04;
            String title = Dia14.title04;
            String duration = Dia14.restSeconds;
            String description = Dia14.desc04;
            String prevText = Dia14.title03;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia15[0]){
            String gifUrl = Dia15.gifUrl4;
            String videoUrl = Dia15.videoUrl4;
            String title = Dia15.title4;
            String duration = Dia15.restSeconds;
            String description = Dia15.desc4;
            String prevText = Dia15.title3;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia16[0]){
            String gifUrl = Dia16.exerciseGif04;
            String videoUrl = Dia16.exerciseVideo04;
            String title = Dia16.exerciseTitle04;
            String duration = Dia16.restSecs;
            String description = Dia16.exerciseDesc04;
            String prevText = Dia16.exerciseTitle03;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia17[0]){
            String gifUrl = Dia17.exercise4Gif;
            String videoUrl = Dia17.exercise4Video;
            String title = Dia17.exercise4Title;
            String duration = Dia17.restSeconds;
            String description = Dia17.exercise4Desc;
            String prevText = Dia17.exercise3Title;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia18[0]){
            String gifUrl = Dia18.exerciseGifUrl4;
            String videoUrl = Dia18.exerciseVideoUrl4;
            String title = Dia18.exerciseTitle4;
            String duration = Dia18.restSeconds;
            String description = Dia18.exerciseDesc4;
            String prevText = Dia18.exerciseTitle3;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia19[0]){
            String gifUrl = Dia19.exerciseGif4;
            String videoUrl = Dia19.exerciseVideo4;
            String title = Dia19.exerciseTitle4;
            String duration = Dia19.restSeconds;
            String description = Dia19.exerciseDesc4;
            String prevText = Dia19.exerciseTitle3;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia20[0]){
            String gifUrl = Dia20.exerciseGif4;
            String videoUrl = Dia20.exerciseVideo4;
            String title = Dia20.exerciseTitle4;
            String duration = Dia20.restSeconds;
            String description = Dia20.exerciseDesc4;
            String prevText = Dia20.exerciseTitle3;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia21[0]){
            String gifUrl = Dia21.gif04;
            String videoUrl = Dia21.video04;
            String title = Dia21.title04;
            String duration = Dia21.restSeconds;
            String description = Dia21.description04;
            String prevText = Dia21.title03;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia22[0]){
            String gifUrl = Dia22.exerciseGifUrl4;
            String videoUrl = Dia22.exerciseVideoUrl4;
            String title = Dia22.exerciseTitle4;
            String duration = Dia22.restSeconds;
            String description = Dia22.exerciseDesc4;
            String prevText = Dia22.exerciseTitle3;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia23[0]){
            String gifUrl = Dia23.gifUrl04;
            String videoUrl = Dia23.videoUrl04;
            String title = Dia23.exerciseTitle04;
            String duration = Dia23.restSecs;
            String description = Dia23.exerciseDesc04;
            String prevText = Dia23.exerciseTitle03;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia24[0]){
            String gifUrl = Dia24.exercise4Gif;
            String videoUrl = Dia24.exercise4Video;
            String title = Dia24.exercise4Title;
            String duration = Dia24.restSeconds;
            String description = Dia24.exercise4Desc;
            String prevText = Dia24.exercise3Title;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia25[0]){
            String gifUrl = Dia25.exerciseGif04;
            String videoUrl = Dia25.exerciseVideo04;
            String title = Dia25.exerciseTitle04;
            String duration = Dia25.restSeconds;
            String description = Dia25.exerciseDesc04;
            String prevText = Dia25.exerciseTitle03;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia26[0]){
            String gifUrl = Dia26.gifUrl4;
            String videoUrl = Dia26.videoUrl4;
            String title = Dia26.title4;
            String duration = Dia26.timeRest;
            String description = Dia26.desc4;
            String prevText = Dia26.title3;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia27[0]){
            String gifUrl = Dia27.gif04;
            String videoUrl = Dia27.video04;
            String title = Dia27.titulo04;
            String duration = Dia27.durationRest;
            String description = Dia27.desc04;
            String prevText = Dia27.titulo03;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }else if(dia28[0]){
            String gifUrl = Dia28.exerciseGif4;
            String videoUrl = Dia28.exerciseVideo4;
            String title = Dia28.exerciseTitle4;
            String duration = Dia28.restSeconds;
            String description = Dia28.exerciseDesc4;
            String prevText = Dia28.exerciseTitle3;

            this.gifUrl = gifUrl;
            this.videoUrl = videoUrl;
            this.title = title;
            PauseFragment4.duration = duration;
            this.description = description;
            this.prevText = prevText;
        }

        //Inicio exercise
        final String gifUrl = this.gifUrl;
        // These final copies exist so the anonymous info listener can capture them, and they
        // freeze the values chosen above for that listener.
        final String videoUrl = this.videoUrl;
        final String title = this.title;
        final String description = this.description;
        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(title);

        // Encuentra el GifImageView en tu diseño
        gifView = rootView.findViewById(R.id.gifImageView);
        // Carga el GIF desde la URL
        Glide.with(this).load(gifUrl).into(gifView);

        // The icon at ejer4 is tinted color_rojo_dark in SRC_IN mode, which keeps the drawable's
        // shape and replaces its colours.
        ImageView info = rootView.findViewById(R.id.ejer4);
        info.setImageResource(R.drawable.ic_ejercicios);
        info.setColorFilter(ContextCompat.getColor(getContext(),
            R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = info.getLayoutParams();
        // Changes the view's own LayoutParams object in place with no setLayoutParams call, so the
        // height is picked up when the view is laid out.
        layoutParams.height = 100; // Altura en píxeles

        // The whole info row is clickable, not only the icon.
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        // Agregar un OnClickListener al LinearLayout
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the GIF and sets paused, so the countdown cancels
                // itself on its next tick. It stays stopped after the user comes back until
                // continue is pressed.
                gifView.stopAnimation();
                paused = true;
                // Intent para navegar hacia DetailActCls con parámetros específicos
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Sends the same exercise data shown on this screen, under the keys titulo, desc,
                // gif and video.
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                PauseFragment4.this.startActivity(intent);
            }
        });
        //Fin exercise

        TextView text = rootView.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

// Inicializar SharedPreferences
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duration must be a decimal integer string; Integer.parseInt throws NumberFormatException
        // for null or any other text, which aborts view creation.
        seconds = Integer.parseInt(duration);
        // The multiplication is done in int and only then widened to long: 30 gives 30000 ms.
        long millisInFuture = seconds * 1000;

        progressBar = rootView.findViewById(R.id.progressBar);

        // Rotating the bar 180 degrees mirrors it, so as progress falls the filled part shrinks
        // from the opposite end.
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);

        // Initialised here, before any click handler can call speak.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only stops the GIF and sets the flag. The live timer sees the flag on its
                // next 100 ms tick and cancels itself, leaving remainingMillis at the last shown
                // value.
                gifView.stopAnimation();
                paused = true;
                //Verificar si la voz está activada
                if (prefs.getBoolean("voz", true)) {
                    // The spoken text is the sn_pause string resource, read at click time.
                    Resources resources = getResources();
                    String text = resources.getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });


        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el contador
                paused = true;
                // navigating is set before the transaction so the timer, which may still tick
                // before this fragment is gone, neither updates views nor makes its own move to
                // ExerciseFragment9.
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    // Announces the previous exercise's title as the user steps back.
                    speaker.speak(prevText);
                }
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                Fragment nuevoFragment = new ExerciseFragment8();
                // Replaces whatever sits in content_main with a new ExerciseFragment8; no
                // addToBackStack call is made, so back does not return to this rest screen.
                transaction.replace(R.id.content_main, nuevoFragment);
                transaction.commit();
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Agregar un listener al botón si es necesario
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Both flags are set before leaving, for the same reason as on the left button.
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    // Speaks this screen's title, the exercise that follows the rest, before
                    // moving on.
                    speaker.speak(PauseFragment4.this.title);
                }

                // Navegar al siguiente fragmento
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                // Same destination as the countdown's own finish, so this button ends the rest
                // early.
                Fragment nuevoFragment = new ExerciseFragment9();
                transaction.replace(R.id.content_main, nuevoFragment); // Reemplazar el contenido
                transaction.commit();
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Agregar un listener al botón si es necesario
        continuar.setOnClickListener(new View.OnClickListener() {
            // Clears both flags and replaces the timer with a new one that starts at
            // remainingMillis. Pressed while the count is already running, it restarts from the
            // last tick value, because the old timer is cancelled below.
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    // The spoken text is the sn_weiter string resource.
                    String text = resources.getString(R.string.sn_weiter);
                    speaker.speak(text);
                }

                // The GIF animation restarts together with the count.
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // Crear un nuevo contador regresivo con el tiempo restante
                long millisInFuture = remainingMillis;
                // Continuar el temporizador luego de la pausa
                TickCountdownTimer countDownTimer = new TickCountdownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same tick logic as the first timer. Because seconds keeps the original
                        // total, progress continues where it stopped: with 30 s total and 12000 ms
                        // left, progress is 12000 / 300 = 40.
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (seconds * 10)); // Progreso de 100 a 0
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // Cancelling from inside onTick ends this timer object for good, so a
                            // later continue builds a fresh one.
                            this.cancel();
                            return;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A flag set after the last tick still blocks navigation here.
                        if (paused || navigating) {
                            return;
                        }
                        // Navegar al siguiente fragmento cuando el contador llegue a cero
                        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                        // Unlike the first timer's finish, this one plays no alert, speaks nothing
                        // and does not zero the progress bar before moving on.
                        Fragment nuevoFragment = new ExerciseFragment9();
                        transaction.replace(R.id.content_main, nuevoFragment); // Reemplazar el contenido
                        transaction.commit(); // Commit de la transacción
                    }
                };
                // Cancels the previous countdown, whether it had already stopped itself or is
                // still running, before the field points at the new one.
                if (timer != null) {
                    timer.cancel();
                }
                timer = countDownTimer;
                countDownTimer.start();
            }
        });

        // Iniciar el contador regresivo
        TickCountdownTimer countDownTimer = new TickCountdownTimer(millisInFuture, 100) {
            // Called every 100 ms. The number shown is whole seconds rounded down, so 29950 ms
            // shows 29.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example: seconds 30 gives a divisor of 300, so 30000 ms maps to 100, 15000
                    // to 50 and 299 to 0.
                    int progress = (int) (millisUntilFinished / (seconds * 10)); // Progreso de 100 a 0
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // The first tick that sees a flag cancels this timer, so resuming needs a new
                    // timer object.
                    this.cancel();
                    return;
                }
            }

            @Override
            public void onFinish() {
                // Guards against a pause or navigation that happened after the last tick moving
                // the screen on.
                if (paused || navigating) {
                    return;
                }
                // Verificar si el pitido está activado
                if (prefs.getBoolean("pito", true)) {
                    // The beep depends on "pito", which defaults to true.
                    AlertSound.playAlert(getContext());
                }

                // Verificar si la voz está activada
                if (prefs.getBoolean("voz", true)) {
                    // Speaks this exercise's title as the rest ends, just before switching to it.
                    speaker.speak(PauseFragment4.this.title);
                }

                // With ticks every 100 ms the last tick can leave a nonzero value, so the bar is
                // cleared explicitly.
                progressBar.setProgress(0);

                // Navegar al siguiente fragmento cuando el contador llegue a cero
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                Fragment nuevoFragment = new ExerciseFragment9();
                transaction.replace(R.id.content_main, nuevoFragment); // Reemplazar el contenido
                transaction.commit(); // Commit de la transacción
            }
        };
        // The field is non-null only when this same instance has built a view before; the older
        // countdown is cancelled so it cannot update stale views or navigate.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        // The countdown has already started by the time the view is returned.
        return rootView;
    }

    /**
     * Leaving the screen stops the GIF and sets paused, so the countdown cancels on its next tick.
     * Nothing restarts it automatically; the user resumes with continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Restarts only the GIF animation and leaves the countdown state as it is.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        // The GIF is stopped again here, matching the start in onStart.
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Does the same replace in content_main as the click handlers, with no back stack entry, for
     * any fragment the caller passes.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
