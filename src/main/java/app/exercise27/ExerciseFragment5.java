/*
 * Shows one timed exercise of a day plan and moves on to a pause screen when it ends or is
 * skipped. onCreateView reads day flags from the "EstPlan3" preferences, takes the first day whose
 * flag is set, and copies that day's texts, GIF, video and duration into fields. It then starts a
 * countdown that calls back every 100 units, updating the seconds text, the progress bar and
 * remainingMillis. The paused and skipping flags are the state shared by the buttons, the
 * lifecycle methods and the timer callbacks. A finished countdown or the right arrow replaces this
 * fragment with PauseFragment3, and the left arrow replaces it with PauseFragment2.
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

import app.pause11.PauseFragment2;
import app.pause11.PauseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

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
 * Fragment for one exercise whose fields are filled from the selected Dia class; its countdown is
 * driven by TickCountdownTimer and stopped through the paused and skipping flags.
 */
public class ExerciseFragment5 extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    /**
     * Set from the selected day in onCreateView; instruction holds the following exercise's title,
     * which is spoken before moving to PauseFragment3.
     */
    String title,description, gifUrl,videoUrl,instruction;
    /**
     * Default shared preferences, read for the "voz" and "pito" switches; both default to true
     * when the key is absent.
     */
    private SharedPreferences preferences;

    /**
     * Full exercise length parsed from exerciseSeconds; it is the divisor base for the progress
     * value computed on each tick.
     */
    private int durationSeconds;
    private SpeechHelper voiceHelper = null;
    /**
     * Set by pause, info, back, next and onPause; the next onTick then cancels the timer and
     * onFinish skips advance.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only when leaving via back or next, so a late timer callback cannot navigate a second
     * time; play clears it again.
     */
    private boolean skipping = false;
    /**
     * Last remaining time seen by onTick; play builds its new timer from this value, so resuming
     * continues where the countdown stopped.
     */
    private long remainingMillis = 0;

    /**
     * Static, so it is shared by every instance and stays set between views; each onCreateView
     * overwrites it only when some day flag is true.
     */
    public static String exerciseSeconds;

    public ExerciseFragment5() {
        // Required empty public constructor
    }

    /**
     * Builds the view, picks the day content, wires the five click handlers and starts the first
     * countdown at the full duration.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Per-plan progress flags kept in the private "EstPlan3" file, separate from the default
        // preferences used for voice and beep.
        SharedPreferences preferencias = this.getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);

        // Only dia01 defaults to true, so with no stored flags the first day is chosen; each
        // single-element array is read once by the chain below.
        final boolean[] dia1 = {preferencias.getBoolean("dia01", true)};
        final boolean[] dia2 = {preferencias.getBoolean("dia02", false)};
        final boolean[] dia3 = {preferencias.getBoolean("dia03", false)};
        final boolean[] dia4 = {preferencias.getBoolean("dia04", false)};
        final boolean[] dia5 = {preferencias.getBoolean("dia05", false)};
        final boolean[] dia6 = {preferencias.getBoolean("dia06", false)};
        final boolean[] dia7 = {preferencias.getBoolean("dia07", false)};
        final boolean[] dia8 = {preferencias.getBoolean("dia08", false)};
        final boolean[] dia9 = {preferencias.getBoolean("dia09", false)};
        final boolean[] dia10 = {preferencias.getBoolean("dia10", false)};
        final boolean[] dia11 = {preferencias.getBoolean("dia11", false)};
        final boolean[] dia12 = {preferencias.getBoolean("dia12", false)};
        final boolean[] dia13 = {preferencias.getBoolean("dia13", false)};
        final boolean[] dia14 = {preferencias.getBoolean("dia14", false)};
        final boolean[] dia15 = {preferencias.getBoolean("dia15", false)};
        final boolean[] dia16 = {preferencias.getBoolean("dia16", false)};
        final boolean[] dia17 = {preferencias.getBoolean("dia17", false)};
        final boolean[] dia18 = {preferencias.getBoolean("dia18", false)};
        final boolean[] dia19 = {preferencias.getBoolean("dia19", false)};
        final boolean[] dia20 = {preferencias.getBoolean("dia20", false)};
        final boolean[] dia21 = {preferencias.getBoolean("dia21", false)};
        final boolean[] dia22 = {preferencias.getBoolean("dia22", false)};
        final boolean[] dia23 = {preferencias.getBoolean("dia23", false)};
        final boolean[] dia24 = {preferencias.getBoolean("dia24", false)};
        final boolean[] dia25 = {preferencias.getBoolean("dia25", false)};
        final boolean[] dia26 = {preferencias.getBoolean("dia26", false)};
        final boolean[] dia27 = {preferencias.getBoolean("dia27", false)};
        final boolean[] dia28 = {preferencias.getBoolean("dia28", false)};

        // The first true flag wins, so if dia03 and dia05 are both true, Dia03 supplies the
        // content. If no flag is true, the fields keep earlier values and exerciseSeconds keeps
        // its previous static value.
        if (dia1[0]){
            title = Dia01.exerciseTitle14;
            description = Dia01.exerciseDesc14;
            gifUrl = Dia01.exerciseGif14;
            videoUrl = Dia01.exerciseVideo14;
            // The following exercise's title, spoken as the announcement before the next pause
            // screen.
            instruction = Dia01.exerciseTitle15;
            exerciseSeconds = Dia01.exerciseSeconds;
        } else if (dia2[0]){
            title = Dia02.title14;
            description = Dia02.desc14;
            gifUrl = Dia02.gif14;
            videoUrl = Dia02.video14;
            instruction = Dia02.title15;
            exerciseSeconds = Dia02.secsPerExercise;
        } else if (dia3[0]){
            title = Dia03.exerciseTitle14;
            description = Dia03.exerciseDesc14;
            gifUrl = Dia03.exerciseGif14;
            videoUrl = Dia03.exerciseVideo14;
            instruction = Dia03.exerciseTitle15;
            exerciseSeconds = Dia03.exerciseSeconds;
        } else if (dia4[0]){
            title = Dia04.exercise14Title;
            description = Dia04.exercise14Desc;
            gifUrl = Dia04.exercise14Gif;
            videoUrl = Dia04.exercise14Video;
            instruction = Dia04.exercise15Title;
            exerciseSeconds = Dia04.exerciseSeconds;
        } else if (dia5[0]){
            title = Dia05.title14;
            description = Dia05.desc14Text;
            gifUrl = Dia05.gif14Url;
            videoUrl = Dia05.video14Url;
            instruction = Dia05.title15;
            exerciseSeconds = Dia05.exerciseSeconds;
        } else if (dia6[0]){
            title = Dia06.exerciseTitle14;
            description = Dia06.exerciseDesc14;
            gifUrl = Dia06.exerciseGifUrl14;
            videoUrl = Dia06.exerciseVideoUrl14;
            instruction = Dia06.exerciseTitle15;
            exerciseSeconds = Dia06.exerciseSeconds;
        } else if (dia7[0]){
            title = Dia07.exerciseTitle14;
            description = Dia07.exerciseDesc14;
            gifUrl = Dia07.exerciseGif14;
            videoUrl = Dia07.exerciseVideo14;
            instruction = Dia07.exerciseTitle15;
            exerciseSeconds = Dia07.exerciseSecs;
        } else if (dia8[0]){
            title = Dia08.title14;
            description = Dia08.description14;
            gifUrl = Dia08.gifName14;
            videoUrl = Dia08.videoName14;
            instruction = Dia08.title15;
            exerciseSeconds = Dia08.restTimeEx;
        } else if (dia9[0]){
            title = Dia09.exercise14Title;
            description = Dia09.exercise14Desc;
            gifUrl = Dia09.exercise14Gif;
            videoUrl = Dia09.exercise14Video;
            instruction = Dia09.exercise15Title;
            exerciseSeconds = Dia09.exerciseSeconds;
        } else if (dia10[0]){
            title = Dia10.title14;
            description = Dia10.desc14;
            gifUrl = Dia10.gif14;
            videoUrl = Dia10.video14;
            instruction = Dia10.title15;
            exerciseSeconds = Dia10.exerciseSeconds;
        } else if (dia11[0]) {
            title = Dia11.title14;
            description = Dia11.desc14;
            gifUrl = Dia11.gifPath14;
            videoUrl = Dia11.video14;
            instruction = Dia11.title15;
            exerciseSeconds = Dia11.exerciseSeconds;
        } else if (dia12[0]){
            title = Dia12.exerciseTitle14;
            description = Dia12.exerciseDesc14;
            gifUrl = Dia12.exerciseGif14;
            videoUrl = Dia12.exerciseVideo14;
            instruction = Dia12.exerciseTitle15;
            exerciseSeconds = Dia12.exerciseSeconds;
        } else if (dia13[0]){
            title = Dia13.ex14Title;
            description = Dia13.ex14Desc;
            gifUrl = Dia13.ex14Gif;
            videoUrl = Dia13.ex14Video;
            instruction = Dia13.ex15Title;
            exerciseSeconds = Dia13.exerciseSeconds;
        } else if (dia14[0]){
            title = Dia14.ex14Title;
            description = Dia14.ex14Desc;
            gifUrl = Dia14.ex14Gif;
            videoUrl = Dia14.ex14Video;
            instruction = Dia14.ex15Title;
            exerciseSeconds = Dia14.exerciseSeconds;
        } else if (dia15[0]){
            title = Dia15.title14;
            description = Dia15.desc14;
            gifUrl = Dia15.gif14;
            videoUrl = Dia15.video14;
            instruction = Dia15.title15;
            exerciseSeconds = Dia15.exerciseSeconds;
        } else if (dia16[0]) {
            title = Dia16.title14;
            description = Dia16.desc14;
            gifUrl = Dia16.gif14;
            videoUrl = Dia16.video14;
            instruction = Dia16.title15;
            exerciseSeconds = Dia16.exerciseSeconds;
        } else if (dia17[0]){
            title = Dia17.exercise14Title;
            description = Dia17.exercise14Desc;
            gifUrl = Dia17.exercise14Gif;
            videoUrl = Dia17.exercise14Video;
            instruction = Dia17.exercise15Title;
            exerciseSeconds = Dia17.exerciseSeconds;
        } else if (dia18[0]){
            title = Dia18.exercise14Title;
            description = Dia18.exercise14Desc;
            gifUrl = Dia18.exercise14Gif;
            videoUrl = Dia18.exercise14Video;
            instruction = Dia18.exercise15Title;
            exerciseSeconds = Dia18.exerciseSeconds;
        } else if (dia19[0]){
            title = Dia19.title14;
            description = Dia19.desc14;
            gifUrl = Dia19.gifUrl14;
            videoUrl = Dia19.videoKey14;
            instruction = Dia19.title15;
            exerciseSeconds = Dia19.exerciseSecs;
        } else if (dia20[0]){
            title = Dia20.exerciseTitle14;
            description = Dia20.exerciseDesc14;
            gifUrl = Dia20.exerciseGif14;
            videoUrl = Dia20.exerciseVideo14;
            instruction = Dia20.exerciseTitle15;
            exerciseSeconds = Dia20.exerciseSeconds;
        } else if (dia21[0]){
            title = Dia21.exerciseTitle14;
            description = Dia21.exerciseDesc14;
            gifUrl = Dia21.exerciseGif14;
            videoUrl = Dia21.exerciseVideo14;
            instruction = Dia21.exerciseTitle15;
            exerciseSeconds = Dia21.exerciseDurationSecs;
        } else if (dia22[0]){
            title = Dia22.exercise14Title;
            description = Dia22.exercise14Desc;
            gifUrl = Dia22.exercise14Gif;
            videoUrl = Dia22.exercise14Video;
            instruction = Dia22.exercise15Title;
            exerciseSeconds = Dia22.exerciseSeconds;
        } else if (dia23[0]){
            title = Dia23.exercise14Title;
            description = Dia23.exercise14Description;
            gifUrl = Dia23.exercise14Gif;
            videoUrl = Dia23.exercise14Video;
            instruction = Dia23.exercise15Title;
            exerciseSeconds = Dia23.exerciseSeconds;
        } else if (dia24[0]){
            title = Dia24.ex14Title14;
            description = Dia24.ex14Desc14;
            gifUrl = Dia24.ex14Gif14;
            videoUrl = Dia24.ex14Video14;
            instruction = Dia24.ex15Title15;
            exerciseSeconds = Dia24.exSeconds1;
        } else if (dia25[0]) {
            title = Dia25.exerciseTitle14;
            description = Dia25.exerciseDesc14;
            gifUrl = Dia25.exerciseGif14;
            videoUrl = Dia25.exerciseVideo14;
            instruction = Dia25.exerciseTitle15;
            exerciseSeconds = Dia25.workSeconds;
        } else if (dia26[0]){
            title = Dia26.exercise14Title;
            description = Dia26.exercise14Desc;
            gifUrl = Dia26.exercise14Gif;
            videoUrl = Dia26.exercise14Video;
            instruction = Dia26.exercise15Title;
            exerciseSeconds = Dia26.exerciseSeconds;
        } else if (dia27[0]){
            title = Dia27.exerciseTitle14;
            description = Dia27.exerciseDesc14;
            gifUrl = Dia27.gifUrl14;
            videoUrl = Dia27.videoUrl14;
            instruction = Dia27.exerciseTitle15;
            exerciseSeconds = Dia27.exerciseSeconds;
        } else if (dia28[0]){
            title = Dia28.exerciseTitle14;
            description = Dia28.exerciseDesc14;
            gifUrl = Dia28.exerciseGifUrl14;
            videoUrl = Dia28.exerciseVideoUrl14;
            instruction = Dia28.exerciseTitle15;
            exerciseSeconds = Dia28.exerciseSeconds;
        }

        TextView title2 = rootView.findViewById(R.id.titulo);
        title2.setText(title);

        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide ties the load to this fragment's lifecycle and shows the image from gifUrl in the
        // GIF view.
        Glide
                .with(this)
                .load(gifUrl)
                .into(gifView);

        // Final locals captured by the info listener below; they hold the values chosen at this
        // point for the detail screen.
        final String anuncioTitulo = title;
        final String anuncioDesc = description;
        final String gifAnuncio = gifUrl;
        final String videoAnuncio = videoUrl;

        /*con esto elegimos la imagen de la lista*/
        ImageView img14 = rootView.findViewById(R.id.ejer14);
        img14.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = img14.getLayoutParams();
        // Sets the list icon's layout height to 100 pixels.
        params.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the animation and sets paused so the running timer cancels on its next
                // tick; remainingMillis keeps the position for play.
                gifView.stopAnimation();
                paused = true;
                // Hands the captured title, description, GIF and video to DetailActCls under the
                // keys "titulo", "desc", "gif" and "video".
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo",anuncioTitulo);
                intent.putExtra("desc",anuncioDesc);
                intent.putExtra("gif",gifAnuncio);
                intent.putExtra("video",videoAnuncio);
                startActivity(intent);
            } // End of onClick
        }); // End of setOnClickListener

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Requires exerciseSeconds to be a decimal integer string; Integer.parseInt throws
        // NumberFormatException for null or other text, which would abort view creation.
        durationSeconds = Integer.parseInt(exerciseSeconds);

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume: clears both flags, cancels any previous timer so two countdowns never
                // run together, and starts a new one from remainingMillis.
                gifView.startAnimation();
                paused = false;
                skipping = false;
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from the saved remaining time rather than the full duration, so a pause
                // at 12 400 resumes at 12 400.
                timer = new TickCountdownTimer(remainingMillis,100) {

                    @Override
                    public void onTick(long remaining) {
                        // A pause or skip does not stop the timer directly; the next tick sees the
                        // flag and cancels it, leaving remainingMillis at the last shown value.
                        if (paused || skipping) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(remaining / 1000));
                            // Maps remaining time onto 0 to 100 of the full length. With
                            // durationSeconds 30 and remaining 15 000, the value is 15 000 / 300 =
                            // 50; at 30 000 it is 100.
                            int progress = (int) (remaining / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = remaining;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Guards against a finish that arrives after a pause or skip, so advance
                        // runs only when the countdown ends while running.
                        if (paused || skipping) {
                            return;
                        }
                        advance();
                    }
                };
                timer.start();
                if (preferences.getBoolean("voz", true)) {
                    String textWeiter = getResources().getString(R.string.sn_weiter);
                    // Speaks the "sn_weiter" string when the "voz" switch is on; voiceHelper is
                    // set up in onCreateView before any click can arrive.
                    voiceHelper.speak(textWeiter);
                }
            } // End of onClick
        }); // End of setOnClickListener

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the animation and announces the pause; the running timer stops on its next
                // tick once paused is set.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String textWeiter = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(textWeiter);
                }
                paused = true;
            } // End of onClick
        }); // End of setOnClickListener

        ImageView back = rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets both flags first so the current timer stops and cannot call advance after
                // this fragment is replaced.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.pausa);
                    // Announces the pause string followed by the current exercise title before
                    // switching to PauseFragment2.
                    voiceHelper.speak(textPause + title);
                }
                Fragment newFragment = new PauseFragment2();
                replaceFragment(newFragment);
            } // End of onClick
        }); // End of setOnClickListener

        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip ahead: behaves like the end of the countdown but without the beep, moving
                // straight to PauseFragment3.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.pausa);
                    voiceHelper.speak(textPause + instruction);
                }
                Fragment newFragment = new PauseFragment3();
                replaceFragment(newFragment);
            } // End of onClick
        }); // End of setOnClickListener

        // The progress bar and timer text must be found before the timer below starts, because its
        // onTick writes to both.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains in the opposite direction from its default fill.
        progressBar.setRotation(180);

        timerText = (TextView) rootView.findViewById(R.id.timer);

        // Created and initialized with the context here, after the click handlers that use it are
        // registered but before any of them can run.
        voiceHelper = new SpeechHelper();
        voiceHelper.init(getContext());

        // The fragment instance can outlive its view, so a timer from an earlier onCreateView is
        // cancelled before a fresh one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown always uses the full duration. With durationSeconds 45 it starts at
        // 45 000 and ticks every 100, showing 44 after the first tick.
        timer = new TickCountdownTimer(durationSeconds * 1000,100) {

            @Override
            public void onTick(long remaining) {
                if (paused || skipping) {
                    cancel();
                } else {
                    // Integer division gives whole seconds, so 12 900 remaining shows 12.
                    timerText.setText(String.valueOf(remaining / 1000));
                    int progress = (int) (remaining / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = remaining;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                advance();
            }
        };
        timer.start();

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
     * Runs when the countdown finishes while running: clears the bar, optionally beeps, speaks the
     * next title and moves to PauseFragment3.
     */
    private void advance() {
        progressBar.setProgress(0);

        // The "pito" switch controls the beep, separately from the "voz" switch that controls
        // speech.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String textPause = getResources().getString(R.string.pausa);
            voiceHelper.speak(textPause + instruction);
        }

        Fragment newFragment = new PauseFragment3();
        replaceFragment(newFragment);
    }

    /**
     * Swaps the fragment in the R.id.content_main container of the parent fragment manager; commit
     * schedules the change rather than running it at once.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment); // give your fragment container id in first parameter
        // No addToBackStack call is made, so this screen is not put on the fragment back stack.
        transaction.commit();
    }

} /* Fin clase */
