/*
 * Shows one timed exercise: at view creation it picks one day's exercise data from the "EstPlan4"
 * preferences, fills in the title and animated image, and starts a countdown that updates a text
 * counter and a progress bar every 100 ms. The fields paused and navigating act as a shared stop
 * signal. The pause, info, back and forward buttons and onPause set them, and a running timer
 * cancels itself on its next tick once either is true, so onFinish navigates only when neither is
 * set. The continue button clears both flags and starts a new countdown from remainingMillis,
 * which each unpaused tick keeps up to date. When a countdown ends, goToNext may beep and speak,
 * then swaps in the next fragment through replaceFragment.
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

import app.pause12.ExercisePauseFragment4;
import app.pause12.PauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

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

/**
 * All state lives on the instance, so creating the view again on the same instance reruns the day
 * selection and restarts the countdown from the full duration.
 */
public class ExerciseFragment5 extends Fragment {



    /**
     * Glide fills this in onCreateView. The buttons and lifecycle callbacks start and stop its
     * animation independently of the countdown.
     */
    private GifImageView gifView;

    /**
     * Shows whole seconds left, truncated by integer division: 29999 ms shows 29.
     */
    private TextView timerView;

    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, back, forward and onPause, and cleared only by the continue button. A
     * running timer that sees it true cancels itself on its next tick, and its onFinish returns
     * without navigating.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the back and forward buttons, so a timer still running after the fragment was
     * replaced can neither update views nor call goToNext.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button restarts from this
     * value. It stays 0 until a tick stores something.
     */
    private long remainingMillis = 0;

    /**
     * Parsed from durationText. It sets the first countdown's length and is the divisor in the
     * progress formula.
     */
    private int durationSeconds;
    /**
     * Static, so one value is shared by every instance and outlives this one. If no day flag is
     * true in onCreateView, it keeps whatever was last assigned.
     */
    public static String durationText;
    String title, description;
    String gifUrl, videoUrl;
    /**
     * Filled from each day's member whose name carries 14, while title uses the one carrying 13.
     * It is spoken after the pause string when moving forward.
     */
    String voiceText;

    /**
     * Default shared preferences. The "pito" and "voz" keys, both defaulting to true, switch the
     * alert sound and the spoken prompts on or off.
     */
    private SharedPreferences preferences;


    /**
     * Runs only from a timer's onFinish, after the countdown ran out with neither flag set. It
     * leaves the flags as they are, because the fragment is replaced right after.
     */
    private void goToNext() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            // The resource string and voiceText are joined with no separator, so any spacing has
            // to come from the resource text.
            String pausatext = getResources().getString(R.string.pausa);
            speaker.speak(pausatext + voiceText);
        }
        replaceFragment(new ExercisePauseFragment4());
    }

    /**
     * Steps run in a fixed order: pick the day's data, bind the views, register the button
     * handlers, create the speaker, then start the countdown. Handlers and timer callbacks read
     * fields assigned further down, such as progressBar, timerView and speaker. This works because
     * none of them can run before this method returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // Day flags come from the "EstPlan4" file, which is separate from the default preferences
        // read later for sound and voice.
        SharedPreferences diass = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);

        // dia01 defaults to true and the rest to false, so with no saved flags the first day is
        // chosen. Each value is wrapped in a one-element array, but the array is only read in the
        // chain below.
        boolean dia01 = diass.getBoolean("dia01", true);final boolean[] final_dia01 = {dia01};
        boolean dia02 = diass.getBoolean("dia02", false);final boolean[] final_dia02 = {dia02};
        boolean dia03 = diass.getBoolean("dia03", false);final boolean[] final_dia03 = {dia03};
        boolean dia04 = diass.getBoolean("dia04", false);final boolean[] final_dia04 = {dia04};
        boolean dia05 = diass.getBoolean("dia05", false);final boolean[] final_dia05 = {dia05};
        boolean dia06 = diass.getBoolean("dia06", false);final boolean[] final_dia06 = {dia06};
        boolean dia07 = diass.getBoolean("dia07", false);final boolean[] final_dia07 = {dia07};
        boolean dia08 = diass.getBoolean("dia08", false);final boolean[] final_dia08 = {dia08};
        boolean dia09 = diass.getBoolean("dia09", false);final boolean[] final_dia09 = {dia09};
        boolean dia10 = diass.getBoolean("dia10", false);final boolean[] final_dia10 = {dia10};
        boolean dia11 = diass.getBoolean("dia11", false);final boolean[] final_dia11 = {dia11};
        boolean dia12 = diass.getBoolean("dia12", false);final boolean[] final_dia12 = {dia12};
        boolean dia13 = diass.getBoolean("dia13", false);final boolean[] final_dia13 = {dia13};
        boolean dia14 = diass.getBoolean("dia14", false);final boolean[] final_dia14 = {dia14};
        boolean dia15 = diass.getBoolean("dia15", false);final boolean[] final_dia15 = {dia15};
        boolean dia16 = diass.getBoolean("dia16", false);final boolean[] final_dia16 = {dia16};
        boolean dia17 = diass.getBoolean("dia17", false);final boolean[] final_dia17 = {dia17};
        boolean dia18 = diass.getBoolean("dia18", false);final boolean[] final_dia18 = {dia18};
        boolean dia19 = diass.getBoolean("dia19", false);final boolean[] final_dia19 = {dia19};
        boolean dia20 = diass.getBoolean("dia20", false);final boolean[] final_dia20 = {dia20};
        boolean dia21 = diass.getBoolean("dia21", false);final boolean[] final_dia21 = {dia21};
        boolean dia22 = diass.getBoolean("dia22", false);final boolean[] final_dia22 = {dia22};
        boolean dia23 = diass.getBoolean("dia23", false);final boolean[] final_dia23 = {dia23};
        boolean dia24 = diass.getBoolean("dia24", false);final boolean[] final_dia24 = {dia24};
        boolean dia25 = diass.getBoolean("dia25", false);final boolean[] final_dia25 = {dia25};
        boolean dia26 = diass.getBoolean("dia26", false);final boolean[] final_dia26 = {dia26};
        boolean dia27 = diass.getBoolean("dia27", false);final boolean[] final_dia27 = {dia27};
        boolean dia28 = diass.getBoolean("dia28", false);final boolean[] final_dia28 = {dia28};

        // The first true flag in order 01 to 28 wins; if several are true, the lowest number is
        // used. Each branch fills the same six values, though the member names differ from day to
        // day. If no flag is true, the four instance fields stay null and durationText keeps its
        // earlier static value.
        if(final_dia01[0]){
            title =  Dia01.exercise13Title;
            description =  Dia01.exercise13Desc;
            gifUrl =  Dia01.exercise13Gif;
            videoUrl =  Dia01.exercise13Video;
            voiceText = Dia01.exercise14Title;
            durationText = Dia01.exerciseSeconds;
        } else if(final_dia02[0]){
            title =    Dia02.exercise13Title;
            description =  Dia02.exercise13Desc;
            gifUrl =  Dia02.exercise13Gif;
            videoUrl =  Dia02.exercise13Video;
            voiceText = Dia02.exercise14Title;
            durationText = Dia02.exerciseSeconds;
        }else if(final_dia03[0]){
            title =  Dia03.title13;
            description =  Dia03.desc13;
            gifUrl =  Dia03.gif13;
            videoUrl =  Dia03.video13;
            voiceText = Dia03.title14;
            durationText = Dia03.exerciseSeconds;
        }else if(final_dia04[0]){
            title =  Dia04.exerciseTitle13;
            description =  Dia04.exerciseDesc13;
            gifUrl =  Dia04.exerciseGif13;
            videoUrl =  Dia04.exerciseVideo13;
            voiceText = Dia04.exerciseTitle14;
            durationText = Dia04.exerciseSeconds;
        }else if(final_dia05[0]){
            title =  Dia05.title13;
            description =  Dia05.desc13;
            gifUrl =  Dia05.gif13;
            videoUrl =  Dia05.video13;
            voiceText = Dia05.title14;
            durationText = Dia05.secsExercise;
        }else if(final_dia06[0]){
            title =  Dia06.titleEx13;
            description =  Dia06.descEx13;
            gifUrl=  Dia06.gifEx13;
            videoUrl =  Dia06.videoEx13;
            voiceText = Dia06.titleEx14;
            durationText = Dia06.exerciseSeconds;
        }else if(final_dia07[0]){
            title =  Dia07.title13;
            description =  Dia07.desc13;
            gifUrl =  Dia07.gif13;
            videoUrl =  Dia07.video13;
            voiceText = Dia07.title14;
            durationText = Dia07.exerciseSeconds;
        }else if(final_dia08[0]){
            title =  Dia08.title13;
            description =  Dia08.desc13;
            gifUrl =  Dia08.gif13;
            videoUrl =  Dia08.video13;
            voiceText = Dia08.title14;
            durationText = Dia08.timeExercise;
        }else if(final_dia09[0]){
            title =  Dia09.title13;
            description =  Dia09.desc13;
            gifUrl =  Dia09.gif13;
            videoUrl =  Dia09.video13;
            voiceText = Dia09.title14;
            durationText = Dia09.exerciseSeconds;
        }else if(final_dia10[0]){
            title =  Dia10.exercise13Title;
            description =  Dia10.exercise13Desc;
            gifUrl =  Dia10.exercise13Gif;
            videoUrl =  Dia10.exercise13Video;
            voiceText = Dia10.exercise14Title;
            durationText = Dia10.exerciseSeconds;
        }else if(final_dia11[0]){
            title =    Dia11.title13;
            description =  Dia11.desc13;
            gifUrl=  Dia11.gif13Url;
            videoUrl = Dia11.video13Url;
            voiceText = Dia11.title14;
            durationText = Dia11.secs20;
        }else if(final_dia12[0]){
            title =  Dia12.ex13Title;
            description =  Dia12.ex13Desc;
            gifUrl =  Dia12.ex13Gif;
            videoUrl = Dia12.ex13Video;
            voiceText = Dia12.ex14Title;
            durationText = Dia12.exerciseSeconds;
        }else if(final_dia13[0]){
            title =  Dia13.title13;
            description =  Dia13.desc13;
            gifUrl=  Dia13.gif13;
            videoUrl = Dia13.video13;
            voiceText = Dia13.title14;
            durationText = Dia13.exerciseSeconds;
        }else if(final_dia14[0]){
            title =  Dia14.exerciseTitle13;
            description =  Dia14.exerciseDesc13;
            gifUrl =  Dia14.exerciseGif13;
            videoUrl =  Dia14.exerciseVideo13;
            voiceText = Dia14.exerciseTitle14;
            durationText = Dia14.exerciseSeconds;
        }else if(final_dia15[0]){
            title =  Dia15.exerciseTitle13;
            description =  Dia15.exerciseDesc13;
            gifUrl =  Dia15.exerciseGif13;
            videoUrl =  Dia15.exerciseVideo13;
            voiceText = Dia15.exerciseTitle14;
            durationText = Dia15.exerciseSeconds;
        }else if(final_dia16[0]){
            title =  Dia16.exerciseTitle13;
            description =  Dia16.exerciseDesc13;
            gifUrl =  Dia16.exerciseGif13;
            videoUrl =  Dia16.exerciseVideo13;
            voiceText = Dia16.exerciseTitle14;
            durationText = Dia16.exerciseTimeSecs;
        }else if(final_dia17[0]){
            title =  Dia17.exerciseTitle13;
            description =  Dia17.exerciseDesc13;
            gifUrl =  Dia17.gifUrl13;
            videoUrl = Dia17.videoUrl13;
            voiceText = Dia17.exerciseTitle14;
            durationText = Dia17.exerciseSeconds;
        }else if(final_dia18[0]){
            title =  Dia18.exerciseTitle13;
            description =  Dia18.exerciseDesc13;
            gifUrl =  Dia18.exerciseGif13;
            videoUrl =  Dia18.exerciseVideo13;
            voiceText = Dia18.exerciseTitle14;
            durationText = Dia18.exerciseSeconds;
        }else if(final_dia19[0]){
            title =  Dia19.title13;
            description =  Dia19.desc13;
            gifUrl =  Dia19.gif13;
            videoUrl =  Dia19.video13;
            voiceText = Dia19.title14;
            durationText = Dia19.exerciseSeconds;
        }else if(final_dia20[0]){
            title =  Dia20.exerciseTitle13;
            description =  Dia20.exerciseDesc13;
            gifUrl =  Dia20.exerciseGif13;
            videoUrl =  Dia20.exerciseVideo13;
            voiceText = Dia20.exerciseTitle14;
            durationText = Dia20.exerciseSecs;
        }else if(final_dia21[0]){
            title =  Dia21.exercise13Title;
            description =  Dia21.exercise13Desc;
            gifUrl =  Dia21.exercise13Gif;
            videoUrl =  Dia21.exercise13Video;
            voiceText = Dia21.exercise14Title;
            durationText = Dia21.exerciseSeconds;
        }else if(final_dia22[0]){
            title =  Dia22.exerciseTitle13;
            description =  Dia22.exerciseDesc13;
            gifUrl =  Dia22.exerciseGifUrl13;
            videoUrl =  Dia22.exerciseVideoId13;
            voiceText = Dia22.exerciseTitle14;
            durationText = Dia22.exerciseSeconds;
        }else if(final_dia23[0]){
            title =  Dia23.exerciseTitle13;
            description =  Dia23.exerciseDesc13;
            gifUrl =  Dia23.exerciseGif13;
            videoUrl= Dia23.exerciseVideo13;
            voiceText = Dia23.exerciseTitle14;
            durationText = Dia23.exerciseSeconds;
        }else if(final_dia24[0]){
            title =  Dia24.exerciseTitle13;
            description =  Dia24.exerciseDesc13;
            gifUrl=  Dia24.exerciseGif13;
            videoUrl =  Dia24.exerciseVideo13;
            voiceText = Dia24.exerciseTitle14;
            durationText = Dia24.exerciseSeconds;
        }else if(final_dia25[0]){
            title =  Dia25.exerciseTitle13;
            description =  Dia25.exerciseDesc13;
            gifUrl =  Dia25.exerciseGif13;
            videoUrl =  Dia25.exerciseVideo13;
            voiceText = Dia25.exerciseTitle14;
            durationText = Dia25.exerciseSeconds;
        }else if(final_dia26[0]){
            title =  Dia26.exerciseTitle13;
            description =  Dia26.exerciseDesc13;
            gifUrl=  Dia26.exerciseGif13;
            videoUrl =  Dia26.exerciseVideo13;
            voiceText = Dia26.exerciseTitle14;
            durationText = Dia26.exerciseSeconds;
        }else if(final_dia27[0]){
            title =  Dia27.titleEx13;
            description =  Dia27.descEx13;
            gifUrl =  Dia27.gifEx13;
            videoUrl =  Dia27.videoEx13;
            voiceText = Dia27.titleEx14;
            durationText = Dia27.exerciseSeconds;
        }else if(final_dia28[0]){
            title =  Dia28.ejer13;
            description =  Dia28.desc13;
            gifUrl=  Dia28.gif13;
            videoUrl =  Dia28.video13;
            voiceText = Dia28.ejer14;
            durationText = Dia28.duracion;
        }




        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the load to this fragment's lifecycle, and the image from gifUrl
        // arrives asynchronously.
        Glide.with(this).load(gifUrl).into(gifView);

        // Local copies capture the values chosen above, so the info handler's intent carries
        // exactly these.
        String tit_fin = title;
        String desc_fin = description;
        String gif_fin = gifUrl;
        String vide_fin = videoUrl;


        // The height of 100 is in pixels, because layout params take pixel sizes.
        ImageView ejer13 = view.findViewById(R.id.ejer13); ejer13.setImageResource(R.drawable.ic_tool_8); ejer13.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen sets paused, so the timer cancels itself on its next tick.
        // Coming back does not restart it; the continue button has to be pressed.
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                // The extras use the keys "titulo", "desc", "gif" and "video", and the receiving
                // activity has to read them under these names.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit_fin);
                intent.putExtra("desc", desc_fin);
                intent.putExtra("gif", gif_fin);
                intent.putExtra("video", vide_fin);
                startActivity(intent);
            }
        });

        // Assigned before any handler, timer callback or goToNext can read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // durationText must be a plain decimal integer such as "30". Integer.parseInt throws
        // NumberFormatException for null or any other text, which aborts creating the view.
        durationSeconds = Integer.parseInt(durationText);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Starts a fresh countdown from remainingMillis. The old one is cancelled before the new
        // one starts. Both flags are cleared first, or the new timer would cancel on its own first
        // tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // remainingMillis holds the time left at the last unpaused tick, so the run
                // continues from there instead of from the full duration.
                long timeToRun = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timeToRun, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With durationSeconds 30 the divisor is 300, so 30000 ms left gives
                            // 100 and 15000 ms gives 50. The value falls from 100 toward 0
                            // whatever the duration.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The timer cancels itself from inside its own tick, so a pause takes
                            // hold at the next tick rather than at the instant the flag is set.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Covers a countdown that ran out after a flag was set but before a tick
                        // could call cancel().
                        if (paused || navigating) {
                            return;
                        }
                        goToNext();
                    }
                };
                timer.start();

                // Only the spoken cue depends on "voz"; the timer restarts either way.
                if (preferences.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    speaker.speak(voz);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag. The timer stops at its next tick, and remainingMillis keeps
        // the last stored value for the continue button. Unlike back and forward, this leaves
        // navigating false.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    speaker.speak(voz);
                }
                paused = true;
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        // Both flags are set before the fragment is replaced, so the timer cancels on its next
        // tick and can't reach goToNext afterwards. This handler announces title and shows
        // PauseFragment, while forward announces voiceText and shows ExercisePauseFragment4.
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String pausatext = getResources().getString(R.string.pausa);
                    speaker.speak(pausatext + title);
                }
                 replaceFragment(new PauseFragment());
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        // Does the same as goToNext apart from the alert sound and the progress reset. It also
        // sets both flags, because here the timer is still running.
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String pausatext = getResources().getString(R.string.pausa);
                    speaker.speak(pausatext + voiceText);
                }
                replaceFragment(new ExercisePauseFragment4());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation mirrors the bar, so as the progress value drops from 100 the filled part
        // shrinks toward the opposite side.
        progressBar.setRotation(180);
        timerView = view.findViewById(R.id.timer);

        // Created after the listeners that use it are registered. They only run later, so they see
        // this instance.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // The product is computed in int and then widened to long: 30 seconds gives 30000 ms.
        long timeToRun = (durationSeconds * 1000);


        // timer can already be set if the view is created again on this same instance. Cancelling
        // it stops two countdowns from driving the same views.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms, with the same callback logic as the timer the continue button
        // creates.
        timer = new TickCountdownTimer(timeToRun, 100) {




            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remainingMillis is stored only on unpaused ticks, so after a pause it still
                    // holds the value the continue button resumes from.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    // A cancelled timer is not restarted; only the continue button creates a new
                    // one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // Reached only when the full countdown ran out with neither flag set, and never
                // after back or forward.
                goToNext();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause(){
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart(){
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the given fragment into the content_main container through the parent fragment
     * manager. The transaction is not added to the back stack, so popping the back stack won't
     * bring this fragment back. commit() applies the change asynchronously, so this fragment lives
     * on briefly after the call.
     */
    public void replaceFragment(Fragment newFragment){
        // INICIAMOS TRANSACCION
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        // REEMPLAZAMOS
        transaction.replace(R.id.content_main, newFragment);

        // COMMIT
        transaction.commit();
    }


}
