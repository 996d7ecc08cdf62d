/*
 * Runs a timed rest screen whose texts, media links and rest length come from one of 28 day
 * classes. When the view is created, it reads per-day flags from the "EstPlan4" preferences and
 * copies the first enabled day's values into fields. It then starts a countdown that updates a
 * number and a progress bar every 100 ms. Pause, info and onPause set the paused flag, and the
 * arrow buttons set leaving; the running timer cancels itself on its next tick when either flag is
 * set. Continue builds a new timer from the remaining time stored by the last tick, and
 * showFragment swaps in another exercise fragment when a countdown ends or an arrow is tapped.
 */
package app.pause12;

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

import app.exercise31.ExerciseFragment11;
import app.exercise31.ExerciseFragment2;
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

import com.bumptech.glide.Glide;

public class ExercisePauseFragment extends Fragment {

    /**
     * Spoken by the left arrow before it shows ExerciseFragment11; taken from the selected day's
     * 9-numbered title field.
     */
    String previousText;
    /**
     * Shown in the header, spoken by the right arrow and at the end of the first countdown, and
     * passed to the detail screen with the description, gif and video below.
     */
    String title;
    String gifUrl;
    String videoUrl;
    String description;
    /**
     * Static and public, so it outlives this instance; a run of the day chain that matches no flag
     * leaves it holding whatever value was last assigned. It is parsed with Integer.parseInt, so
     * it must hold a whole number of seconds.
     */
    public static String pauseDuration;

    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Full rest length in seconds; used both to size the first timer and as the divisor base for
     * progress in every tick.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info and onPause, and cleared only by continue; each tick and finish of either
     * timer checks it, together with leaving.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the arrow buttons so that any still-running timer neither updates the screen nor
     * navigates a second time.
     */
    private boolean leaving = false;
    /**
     * Last millisUntilFinished stored by a tick, which is the only state continue resumes from; it
     * starts at 0, so continue pressed before any tick has stored a value builds a zero-length
     * timer.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching (false), because the fragment manager adds the returned view
        // to its container itself.
        View V = inflater.inflate(
                R.layout.fragment_clase_ejercicio_pause, container, false);

        // Mode 0 is Context.MODE_PRIVATE; the keys "dia01" to "dia28" hold which day is enabled.
        SharedPreferences getPrefs = getActivity().getSharedPreferences("EstPlan4", 0);
        // Only "dia01" defaults to true, so with no saved flags the chain below picks day 1; each
        // flag is a one-element array and only index 0 is read.
        boolean[] habilDia01 = {getPrefs.getBoolean("dia01", true)};
        boolean[] habilDia02 = {getPrefs.getBoolean("dia02", false)};
        boolean[] habilDia03 = {getPrefs.getBoolean("dia03", false)};
        boolean[] habilDia04 = {getPrefs.getBoolean("dia04", false)};
        boolean[] habilDia05 = {getPrefs.getBoolean("dia05", false)};
        boolean[] habilDia06 = {getPrefs.getBoolean("dia06", false)};
        boolean[] habilDia07 = {getPrefs.getBoolean("dia07", false)};
        boolean[] habilDia08 = {getPrefs.getBoolean("dia08", false)};
        boolean[] habilDia09 = {getPrefs.getBoolean("dia09", false)};
        boolean[] habilDia10 = {getPrefs.getBoolean("dia10", false)};
        boolean[] habilDia11 = {getPrefs.getBoolean("dia11", false)};
        boolean[] habilDia12 = {getPrefs.getBoolean("dia12", false)};
        boolean[] habilDia13 = {getPrefs.getBoolean("dia13", false)};
        boolean[] habilDia14 = {getPrefs.getBoolean("dia14", false)};
        boolean[] habilDia15 = {getPrefs.getBoolean("dia15", false)};
        boolean[] habilDia16 = {getPrefs.getBoolean("dia16", false)};
        boolean[] habilDia17 = {getPrefs.getBoolean("dia17", false)};
        boolean[] habilDia18 = {getPrefs.getBoolean("dia18", false)};
        boolean[] habilDia19 = {getPrefs.getBoolean("dia19", false)};
        boolean[] habilDia20 = {getPrefs.getBoolean("dia20", false)};
        boolean[] habilDia21 = {getPrefs.getBoolean("dia21", false)};
        boolean[] habilDia22 = {getPrefs.getBoolean("dia22", false)};
        boolean[] habilDia23 = {getPrefs.getBoolean("dia23", false)};
        boolean[] habilDia24 = {getPrefs.getBoolean("dia24", false)};
        boolean[] habilDia25 = {getPrefs.getBoolean("dia25", false)};
        boolean[] habilDia26 = {getPrefs.getBoolean("dia26", false)};
        boolean[] habilDia27 = {getPrefs.getBoolean("dia27", false)};
        boolean[] habilDia28 = {getPrefs.getBoolean("dia28", false)};

        // The else-if chain picks the lowest-numbered day whose flag is true, even if later days
        // are also true. If no flag is true, nothing is assigned, so the instance fields stay
        // null. The field names differ from class to class, but each branch fills the same six
        // fields.
        if(habilDia01[0]) {
            previousText = Dia01.exercise9Title;
            title = Dia01.exercise10Title;
            description = Dia01.exercise10Desc;
            gifUrl = Dia01.exercise10Gif;
            videoUrl = Dia01.exercise10Video;
            pauseDuration = Dia01.restSeconds;
        } else if (habilDia02[0]){
            previousText = Dia02.exercise09Title;
            title = Dia02.exercise10Title;
            description = Dia02.exercise10Desc;
            gifUrl = Dia02.exercise10Gif;
            videoUrl = Dia02.exercise10Video;
            pauseDuration = Dia02.restSeconds;
        }else if (habilDia03[0]){
            previousText = Dia03.title09;
            title = Dia03.title10;
            description = Dia03.desc10;
            gifUrl = Dia03.gif10;
            videoUrl = Dia03.video10;
            pauseDuration = Dia03.restSeconds;
        } else if (habilDia04[0]){
            previousText = Dia04.exerciseTitle09;
            title = Dia04.exerciseTitle10;
            description = Dia04.exerciseDesc10;
            gifUrl = Dia04.exerciseGif10;
            videoUrl = Dia04.exerciseVideo10;
            pauseDuration = Dia04.restSeconds;
        } else if (habilDia05[0]){
            previousText = Dia05.title9;
            title = Dia05.title10;
            description = Dia05.desc10;
            gifUrl = Dia05.gif10;
            videoUrl = Dia05.video10;
            pauseDuration = Dia05.secsRest;
        } else if (habilDia06[0]){
            previousText = Dia06.titleEx9;
            title = Dia06.titleEx10;
            description = Dia06.descEx10;
            gifUrl = Dia06.gifEx10;
            videoUrl = Dia06.videoEx10;
            pauseDuration = Dia06.restSeconds;
        } else if (habilDia07[0]){
            previousText = Dia07.title09;
            title = Dia07.title10;
            description = Dia07.desc10;
            gifUrl = Dia07.gif10;
            videoUrl = Dia07.video10;
            pauseDuration = Dia07.restSeconds;
        } else if (habilDia08[0]){
            previousText = Dia08.title09;
            title = Dia08.title10;
            description = Dia08.desc10;
            gifUrl = Dia08.gif10;
            videoUrl = Dia08.video10;
            pauseDuration = Dia08.timeRest;
        } else if (habilDia09[0]){
            previousText = Dia09.title09;
            title = Dia09.title10;
            description = Dia09.desc10;
            gifUrl = Dia09.gif10;
            videoUrl = Dia09.video10;
            pauseDuration = Dia09.restSeconds;
        } else if (habilDia10[0]){
            previousText = Dia10.exercise09Title;
            title = Dia10.exercise10Title;
            description = Dia10.exercise10Desc;
            gifUrl = Dia10.exercise10Gif;
            videoUrl = Dia10.exercise10Video;
            pauseDuration = Dia10.restSeconds;
        } else if (habilDia11[0]){
            previousText = Dia11.title9;
            title = Dia11.title10;
            description = Dia11.desc10;
            gifUrl = Dia11.gif10Url;
            videoUrl = Dia11.video10Url;
            // Day 11 takes its rest length from a field named secs15, unlike the rest-named fields
            // of the other days.
            pauseDuration = Dia11.secs15;
        } else if (habilDia12[0]){
            previousText = Dia12.ex9Title;
            title = Dia12.ex10Title;
            description = Dia12.ex10Desc;
            gifUrl = Dia12.ex10Gif;
            videoUrl = Dia12.ex10Video;
            pauseDuration = Dia12.restSeconds;
        } else if (habilDia13[0]){
            previousText = Dia13.title09;
            title = Dia13.title10;
            description = Dia13.desc10;
            gifUrl = Dia13.gif10;
            videoUrl = Dia13.video10;
            pauseDuration = Dia13.restSeconds;
        } else if (habilDia14[0]){
            previousText = Dia14.exerciseTitle9;
            title = Dia14.exerciseTitle10;
            description = Dia14.exerciseDesc10;
            gifUrl = Dia14.exerciseGif10;
            videoUrl = Dia14.exerciseVideo10;
            pauseDuration = Dia14.restSeconds;
        } else if (habilDia15[0]){
            previousText = Dia15.exerciseTitle9;
            title = Dia15.exerciseTitle10;
            description = Dia15.exerciseDesc10;
            gifUrl = Dia15.exerciseGif10;
            videoUrl = Dia15.exerciseVideo10;
            pauseDuration = Dia15.restSeconds;
        } else if (habilDia16[0]){
            previousText = Dia16.exerciseTitle9;
            title = Dia16.exerciseTitle10;
            description = Dia16.exerciseDesc10;
            gifUrl = Dia16.exerciseGif10;
            videoUrl = Dia16.exerciseVideo10;
            pauseDuration = Dia16.restTimeSecs;
        } else if (habilDia17[0]){
            previousText = Dia17.exerciseTitle09;
            title = Dia17.exerciseTitle10;
            description = Dia17.exerciseDesc10;
            gifUrl = Dia17.gifUrl10;
            videoUrl = Dia17.videoUrl10;
            pauseDuration = Dia17.restSeconds;
        } else if (habilDia18[0]){
            previousText = Dia18.exerciseTitle9;
            title = Dia18.exerciseTitle10;
            description = Dia18.exerciseDesc10;
            gifUrl = Dia18.exerciseGif10;
            videoUrl = Dia18.exerciseVideo10;
            pauseDuration = Dia18.restSeconds;
        } else if (habilDia19[0]){
            previousText = Dia19.title09;
            title = Dia19.title10;
            description = Dia19.desc10;
            gifUrl = Dia19.gif10;
            videoUrl = Dia19.video10;
            pauseDuration = Dia19.restSeconds;
        } else if (habilDia20[0]){
            previousText = Dia20.exerciseTitle9;
            title = Dia20.exerciseTitle10;
            description = Dia20.exerciseDesc10;
            gifUrl = Dia20.exerciseGif10;
            videoUrl = Dia20.exerciseVideo10;
            pauseDuration = Dia20.restSecs;
        } else if (habilDia21[0]){
            previousText = Dia21.exercise09Title;
            title = Dia21.exercise10Title;
            description = Dia21.exercise10Desc;
            gifUrl = Dia21.exercise10Gif;
            videoUrl = Dia21.exercise10Video;
            pauseDuration = Dia21.restSeconds;
        } else if (habilDia22[0]){
            previousText = Dia22.exerciseTitle09;
            title = Dia22.exerciseTitle10;
            description = Dia22.exerciseDesc10;
            gifUrl = Dia22.exerciseGifUrl10;
            videoUrl = Dia22.exerciseVideoId10;
            pauseDuration = Dia22.restSeconds;
        } else if (habilDia23[0]){
            previousText = Dia23.exerciseTitle9;
            title = Dia23.exerciseTitle10;
            description = Dia23.exerciseDesc10;
            gifUrl = Dia23.exerciseGif10;
            videoUrl = Dia23.exerciseVideo10;
            pauseDuration = Dia23.restSeconds;
        } else if (habilDia24[0]){
            previousText = Dia24.exerciseTitle09;
            title = Dia24.exerciseTitle10;
            description = Dia24.exerciseDesc10;
            gifUrl = Dia24.exerciseGif10;
            videoUrl = Dia24.exerciseVideo10;
            pauseDuration = Dia24.restSeconds;
        } else if (habilDia25[0]){
            previousText = Dia25.exerciseTitle9;
            title = Dia25.exerciseTitle10;
            description = Dia25.exerciseDesc10;
            gifUrl = Dia25.exerciseGif10;
            videoUrl = Dia25.exerciseVideo10;
            pauseDuration = Dia25.restSeconds;
        } else if (habilDia26[0]){
            previousText = Dia26.exerciseTitle9;
            title = Dia26.exerciseTitle10;
            description = Dia26.exerciseDesc10;
            gifUrl = Dia26.exerciseGif10;
            videoUrl = Dia26.exerciseVideo10;
            pauseDuration = Dia26.restSeconds;
        } else if (habilDia27[0]){
            previousText = Dia27.titleEx09;
            title = Dia27.titleEx10;
            description = Dia27.descEx10;
            gifUrl = Dia27.gifEx10;
            videoUrl = Dia27.videoEx10;
            pauseDuration = Dia27.restSeconds;
        } else if (habilDia28[0]){
            previousText = Dia28.ejer9;
            title = Dia28.ejer10;
            description = Dia28.desc10;
            gifUrl = Dia28.gif10;
            videoUrl = Dia28.video10;
            pauseDuration = Dia28.restSeconds;
        }

        // Must run after the day chain, since it displays the title chosen there.
        TextView t = (TextView) V.findViewById(R.id.titulo);
        t.setText(title);

        gifView = V.findViewById(R.id.gifImageView);
        // Glide loads the chosen gif into gifView asynchronously; the field is kept because
        // onPause, onStart, onStop and several buttons start and stop its animation.
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView imageView123 = (ImageView) V.findViewById(R.id.ejer10);
        imageView123.setImageResource(R.drawable.ic_ejercicios);

        // SRC_IN keeps the icon's shape and replaces its colours with the dark red colour
        // resource.
        imageView123.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView123.getLayoutParams();

        // Sets the height to 100 pixels on the view's own layout params object. The view has not
        // been laid out yet, so the new height is used at its first layout.
        params.height = 100;

        LinearLayout l = (LinearLayout) V.findViewById(R.id.info);
        // The info area opens the detail screen for the exercise and pauses the countdown. On
        // return, onStart restarts only the gif animation; the countdown stays stopped until
        // continue is pressed.
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                // The extra keys "titulo", "desc", "gif" and "video" must match the keys
                // DetailActCls reads.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video",videoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) V.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // For example, "30" gives pauseSeconds 30, so totalPauseMillis is 30000 and every progress
        // division below uses 300.
        pauseSeconds = Integer.parseInt(pauseDuration);
        progressBar = V.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it fills from the opposite end from its
        // default.
        progressBar.setRotation(180);
        timerText = V.findViewById(R.id.timer);
        // The speaker is initialised here, once per view creation, before any button or timer can
        // ask it to speak.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        long totalPauseMillis = pauseSeconds * 1000;


        ImageView pausa = (ImageView) V.findViewById(R.id.pausa);
        // Pause only sets the flag; the timer keeps running until its next tick sees the flag and
        // cancels itself, at most about 100 ms later. remainingMillis then holds the last value a
        // tick stored.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // The "voz" preference defaults to true, so speech is on unless it has been turned
                // off; the same check guards every speak call in this class.
                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    speaker.speak(pauseText);
                }
            }

        });


        ImageView left = (ImageView) V.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that the current timer stops on its next tick and its
                // onFinish returns early, which keeps it from also showing ExerciseFragment2.
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousText);
                }
                showFragment(new ExerciseFragment11());
            }

        });



        // boton derecha
        ImageView right = (ImageView) V.findViewById(R.id.right);
        // Skips the rest: it speaks the upcoming title and moves straight to ExerciseFragment2,
        // setting the same flags as the left arrow.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                showFragment(new ExerciseFragment2());
            }
        });



        ImageView continuar = (ImageView) V.findViewById(R.id.continuar);
        // Resumes the countdown from remainingMillis. The old timer is cancelled explicitly
        // because the flags are cleared here, so a timer that had not yet ticked since pause would
        // otherwise keep running alongside the new one and finish twice.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String restartText = getResources().getString(R.string.sn_weiter);
                    speaker.speak(restartText);
                }

                gifView.startAnimation();

                paused = false;
                leaving = false;

                // Copied before any tick of the new timer can overwrite the field. For example,
                // pausing at 12345 ms left resumes a 12345 ms timer.
                long millisToResume = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                // Same tick logic as the first timer, but its onFinish only navigates. It plays no
                // alert sound, does not speak the title and does not set the progress bar to 0.
                timer = new TickCountdownTimer(millisToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || leaving) {
                            cancel();
                            return;
                        }

                        // Integer division truncates, so 29999 ms left shows 29 and the last
                        // second shows 0.
                        long seconds = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(seconds));

                        // Scales the remaining time to 0 through 100 of the full rest. With
                        // pauseSeconds 30, the divisor is 300, so 30000 ms gives 100 and 15000 ms
                        // gives 50; a resumed timer therefore starts from the same fraction of the
                        // bar at which it stopped.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        showFragment(new ExerciseFragment2());
                    }
                };
                timer.start();


            }
        });


        // timer is still null during the first creation of this instance's view. A second view
        // creation in the same instance reaches this check with a live timer and cancels it before
        // replacing it.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms for the full rest length; the same flag checks and progress formula
        // are repeated in continue's timer.
        timer = new TickCountdownTimer(totalPauseMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Apart from continue's cancel, timers stop only by checking these flags on each
                // tick, so any code path that navigates away or pauses must set one of them.
                if (paused || leaving) {
                    cancel();
                    return;
                }

                // Whole seconds left, rounded down; for example, 4500 ms shows 4.
                long seconds = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(seconds));

                int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress);

                // Stored on every tick that passes the flag check, so pausing keeps the value from
                // the last update that was drawn.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                // The "pito" preference defaults to true; the alert plays before the title is
                // spoken.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // Set to 0 explicitly, since the last tick may have left a small nonzero value
                // such as 1 for a 100 ms remainder with pauseSeconds 10.
                progressBar.setProgress(0);
                showFragment(new ExerciseFragment2());
            }
        };
        timer.start();


        return V;
    }

    /**
     * Pausing the fragment, for example when the detail activity opens or the app goes to the
     * background, sets paused, so the countdown stops on its next tick and does not restart by
     * itself.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Restarts only the gif animation; the countdown needs the continue button because paused
     * stays set.
     */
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
     * Replaces whatever fragment is in the R.id.content_main container of the parent fragment
     * manager. commit() schedules the transaction to run later rather than immediately, so the
     * code after each call keeps running in this fragment first.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
