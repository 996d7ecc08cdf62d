/*
 * Shows one timed exercise from a 28-day plan and runs its countdown. onCreateView picks the first
 * day flagged true in the "EstPlan1" preferences, copies that day's eighth exercise into the view,
 * and reads the ninth exercise's title for the spoken announcement. A TickCountdownTimer ticking
 * every 100 ms drives the number and the progress bar. The pause, continue, skip and info handlers
 * and the lifecycle callbacks coordinate through the shared paused, skipping, remainingMillis and
 * timer fields. When the countdown finishes, or the left or right button is tapped, the fragment
 * replaces itself in the parent container through showFragment.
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

import app.pause6.PauseFragment5;
import app.pause6.PauseFragment6;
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

public class ExerciseFragment13 extends Fragment{

    /**
     * Static, so it outlives this instance: if no day flag is true, the branch chain below leaves
     * it at whatever an earlier instance stored. It must hold a decimal integer string, because
     * onCreateView parses it with Integer.parseInt, which throws NumberFormatException on anything
     * else.
     */
    public static String duration;
    String title, description, gifUrl, videoUrl;
    /**
     * Title of the following exercise (the day's ninth entry). It is appended to the "pausa"
     * string when the countdown ends or the right button is tapped.
     */
    String spokenText;

    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Full exercise length in seconds, parsed once from duration. Both tick handlers divide by it
     * to scale the progress bar, so it must not be zero.
     */
    private int seconds;
    private SpeechHelper voicePlayer = null;
    /**
     * Set by the info, pause, skip and onPause paths. The next onTick then cancels the running
     * timer, and onFinish ignores the finish, so the fragment does not move on by itself.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Milliseconds left as of the most recent tick; the continue button starts a fresh timer from
     * this value. It stays 0 until the first tick, so continuing before any tick gives a
     * zero-length countdown.
     */
    private long remainingMillis = 0;
    /**
     * Set only by the left and right buttons. Together with paused, it stops a timer that is still
     * running from calling onCountdownFinished after the fragment has already been replaced.
     */
    private boolean skipping = false;

    private GifImageView gifView;
    /**
     * Default shared preferences. The "pito" flag controls the alert sound and the "voz" flag
     * controls speech; both default to true when unset.
     */
    private SharedPreferences preferences;

    /**
     * Runs only from a timer's onFinish when neither paused nor skipping is set. It empties the
     * bar, plays the optional alert, speaks "pausa" plus the next title, then swaps in
     * PauseFragment6.
     */
    private void  onCountdownFinished(){
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito",true)){ AlertSound.playAlert(getContext());}
        if (preferences.getBoolean("voz",true)){
            String pausa = getResources().getString(R.string.pausa);
            voicePlayer.speak(pausa + spokenText);
        }
        showFragment(new PauseFragment6());
    }

    /**
     * Inflates the layout and loads the current day's exercise data. It then wires the buttons and
     * starts the first countdown at the full duration. The parsing and field assignments must come
     * before the timer starts, because its callbacks read seconds, timerText, progressBar,
     * preferences and voicePlayer.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, vg, false);

        // Per-day flags live in a private preferences file separate from the default preferences
        // read later.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("EstPlan1",Context.MODE_PRIVATE);
        // Day 1 defaults to true and every other day to false, so with nothing stored yet, day 1
        // is shown. Each flag sits in a one-element array, so later code could change it in place
        // from an anonymous class.
        final boolean[] dia01 = {sharedPref.getBoolean("dia01", true)};
        final boolean[] dia02 = {sharedPref.getBoolean("dia02", false)};
        final boolean[] dia03 = {sharedPref.getBoolean("dia03", false)};
        final boolean[] dia04 = {sharedPref.getBoolean("dia04", false)};
        final boolean[] dia05 = {sharedPref.getBoolean("dia05", false)};
        final boolean[] dia06 = {sharedPref.getBoolean("dia06", false)};
        final boolean[] dia07 = {sharedPref.getBoolean("dia07", false)};
        final boolean[] dia08 = {sharedPref.getBoolean("dia08", false)};
        final boolean[] dia09 = {sharedPref.getBoolean("dia09", false)};
        final boolean[] dia10 = {sharedPref.getBoolean("dia10", false)};
        final boolean[] dia11 = {sharedPref.getBoolean("dia11", false)};
        final boolean[] dia12 = {sharedPref.getBoolean("dia12", false)};
        final boolean[] dia13 = {sharedPref.getBoolean("dia13", false)};
        final boolean[] dia14 = {sharedPref.getBoolean("dia14", false)};
        final boolean[] dia15 = {sharedPref.getBoolean("dia15", false)};
        final boolean[] dia16 = {sharedPref.getBoolean("dia16", false)};
        final boolean[] dia17 = {sharedPref.getBoolean("dia17", false)};
        final boolean[] dia18 = {sharedPref.getBoolean("dia18", false)};
        final boolean[] dia19 = {sharedPref.getBoolean("dia19", false)};
        final boolean[] dia20 = {sharedPref.getBoolean("dia20", false)};
        final boolean[] dia21 = {sharedPref.getBoolean("dia21", false)};
        final boolean[] dia22 = {sharedPref.getBoolean("dia22", false)};
        final boolean[] dia23 = {sharedPref.getBoolean("dia23", false)};
        final boolean[] dia24 = {sharedPref.getBoolean("dia24", false)};
        final boolean[] dia25 = {sharedPref.getBoolean("dia25", false)};
        final boolean[] dia26 = {sharedPref.getBoolean("dia26", false)};
        final boolean[] dia27 = {sharedPref.getBoolean("dia27", false)};
        final boolean[] dia28 = {sharedPref.getBoolean("dia28", false)};

        // Exercise data of the first day of the plan that is still marked as current
        if(dia01[0]) {
            // Title, description, GIF and video come from the day's eighth exercise; the spoken
            // follow-up and the duration come from the same day class.
            title = Dia01.exerciseTitle8;
            description = Dia01.exerciseDesc8;
            gifUrl = Dia01.exerciseGif8;
            videoUrl = Dia01.exerciseVideo8;
            spokenText = Dia01.exerciseTitle9;
            duration = Dia01.secsExercise;
        } else if(dia02[0]) {
            title = Dia02.title08;
            description = Dia02.desc08;
            gifUrl = Dia02.gif08;
            videoUrl = Dia02.video08;
            spokenText = Dia02.title09;
            duration = Dia02.exerciseSeconds;
        } else if(dia03[0]) {
            title = Dia03.title08;
            description = Dia03.desc08;
            gifUrl = Dia03.gif08;
            videoUrl = Dia03.video08;
            spokenText = Dia03.title09;
            duration = Dia03.exerciseSeconds;
        } else if(dia04[0]) {
            title = Dia04.title08;
            description = Dia04.desc08;
            gifUrl = Dia04.gif08;
            videoUrl = Dia04.video08;
            spokenText = Dia04.title09;
            duration = Dia04.exerciseSeconds;
        } else if(dia05[0]) {
            title = Dia05.title08;
            description = Dia05.desc08;
            gifUrl = Dia05.gif08;
            videoUrl = Dia05.video08;
            spokenText = Dia05.title09;
            duration = Dia05.exerciseSeconds;
        } else if(dia06[0]) {
            title = Dia06.exerciseTitle08;
            description = Dia06.exerciseDesc16;
            gifUrl = Dia06.gifUrl08;
            videoUrl = Dia06.videoUrl08;
            spokenText = Dia06.exerciseTitle09;
            duration = Dia06.exerciseSeconds;
        } else if(dia07[0]) {
            title = Dia07.title08;
            description = Dia07.desc08;
            gifUrl = Dia07.gif08;
            videoUrl = Dia07.video08;
            spokenText = Dia07.title09;
            duration = Dia07.exerciseSeconds;
        } else if(dia08[0]) {
            title = Dia08.title08;
            description = Dia08.desc08;
            gifUrl = Dia08.gif08;
            videoUrl = Dia08.video08;
            spokenText = Dia08.title09;
            duration = Dia08.exerciseSeconds;
        } else if(dia09[0]) {
            title = Dia09.title08;
            description = Dia09.desc08;
            gifUrl = Dia09.gifUrl08;
            videoUrl = Dia09.videoUrl08;
            spokenText = Dia09.title09;
            duration = Dia09.exerciseSecs;
        } else if(dia10[0]) {
            title = Dia10.title08;
            description = Dia10.description08;
            gifUrl = Dia10.gifUrl08;
            videoUrl = Dia10.videoUrl08;
            spokenText = Dia10.title09;
            duration = Dia10.exerciseSeconds;
        } else if(dia11[0]) {
            title = Dia11.exercise8Title;
            description = Dia11.exercise8Desc;
            gifUrl = Dia11.exercise8Gif;
            videoUrl = Dia11.exercise8Video;
            spokenText = Dia11.exercise9Title;
            duration = Dia11.exerciseSeconds;
        } else if(dia12[0]) {
            title = Dia12.exerciseTitle8;
            description = Dia12.exerciseDesc8;
            gifUrl = Dia12.exerciseGif8;
            videoUrl = Dia12.exerciseVideo8;
            spokenText = Dia12.exerciseTitle9;
            duration = Dia12.workSeconds;
        } else if(dia13[0]) {
            title = Dia13.exerciseTitle8;
            description = Dia13.exerciseDesc8;
            gifUrl = Dia13.exerciseGif8;
            videoUrl = Dia13.exerciseVideo8;
            spokenText = Dia13.exerciseTitle9;
            duration = Dia13.exerciseSeconds;
        } else if(dia14[0]) {
            title = Dia14.title08;
            description = Dia14.desc08;
            gifUrl = Dia14.gifUrl08;
            videoUrl = Dia14.video08;
            spokenText = Dia14.title09;
            duration = Dia14.seconds;
        } else if(dia15[0]) {
            title = Dia15.title8;
            description = Dia15.desc8;
            gifUrl = Dia15.gifUrl8;
            videoUrl = Dia15.videoUrl8;
            spokenText = Dia15.title9;
            duration = Dia15.exerciseSeconds;
        } else if(dia16[0]) {
            title = Dia16.exerciseTitle08;
            description = Dia16.exerciseDesc08;
            gifUrl = Dia16.exerciseGif08;
            videoUrl = Dia16.exerciseVideo08;
            spokenText = Dia16.exerciseTitle09;
            duration = Dia16.exerciseSecs;
        } else if(dia17[0]) {
            title = Dia17.exercise8Title;
            description = Dia17.exercise8Desc;
            gifUrl = Dia17.exercise8Gif;
            videoUrl = Dia17.exercise8Video;
            spokenText = Dia17.exercise9Title;
            duration = Dia17.exerciseSeconds;
        } else if(dia18[0]) {
            title = Dia18.exerciseTitle8;
            description = Dia18.exerciseDesc8;
            gifUrl = Dia18.exerciseGifUrl8;
            videoUrl = Dia18.exerciseVideoUrl8;
            spokenText = Dia18.exerciseTitle9;
            duration = Dia18.exerciseSeconds;
        } else if(dia19[0]) {
            title = Dia19.exerciseTitle8;
            description = Dia19.exerciseDesc8;
            gifUrl = Dia19.exerciseGif8;
            videoUrl = Dia19.exerciseVideo8;
            spokenText = Dia19.exerciseTitle9;
            duration = Dia19.exerciseSeconds;
        } else if(dia20[0]) {
            title = Dia20.exerciseTitle8;
            description = Dia20.exerciseDesc8;
            gifUrl = Dia20.exerciseGif8;
            videoUrl = Dia20.exerciseVideo8;
            spokenText = Dia20.exerciseTitle9;
            duration = Dia20.exerciseSeconds;
        } else if(dia21[0]) {
            title = Dia21.title08;
            description = Dia21.description08;
            gifUrl = Dia21.gif08;
            videoUrl = Dia21.video08;
            spokenText = Dia21.title09;
            duration = Dia21.exerciseSeconds;
        } else if(dia22[0]) {
            title = Dia22.exerciseTitle8;
            description = Dia22.exerciseDesc8;
            gifUrl = Dia22.exerciseGifUrl8;
            videoUrl = Dia22.exerciseVideoUrl8;
            spokenText = Dia22.exerciseTitle9;
            duration = Dia22.exerciseSeconds;
        } else if(dia23[0]) {
            title = Dia23.exerciseTitle08;
            description = Dia23.exerciseDesc08;
            gifUrl = Dia23.gifUrl08;
            videoUrl = Dia23.videoUrl08;
            spokenText = Dia23.exerciseTitle09;
            duration = Dia23.exerciseSecs;
        } else if(dia24[0]) {
            title = Dia24.exercise8Title;
            description = Dia24.exercise8Desc;
            gifUrl = Dia24.exercise8Gif;
            videoUrl = Dia24.exercise8Video;
            spokenText = Dia24.exercise9Title;
            duration = Dia24.exerciseSeconds;
        } else if(dia25[0]) {
            title = Dia25.exerciseTitle08;
            description = Dia25.exerciseDesc08;
            gifUrl = Dia25.exerciseGif08;
            videoUrl = Dia25.exerciseVideo08;
            spokenText = Dia25.exerciseTitle09;
            duration = Dia25.exerciseSeconds;
        } else if(dia26[0]) {
            title = Dia26.title8;
            description = Dia26.desc8;
            gifUrl = Dia26.gifUrl8;
            videoUrl = Dia26.videoUrl8;
            spokenText = Dia26.title9;
            duration = Dia26.timeExercise;
        } else if(dia27[0]) {
            title = Dia27.titulo08;
            description = Dia27.desc08;
            gifUrl = Dia27.gif08;
            videoUrl = Dia27.video08;
            spokenText = Dia27.titulo09;
            duration = Dia27.duration;
        } else if(dia28[0]) {
            title = Dia28.exerciseTitle8;
            description = Dia28.exerciseDesc8;
            gifUrl = Dia28.exerciseGif8;
            videoUrl = Dia28.exerciseVideo8;
            spokenText = Dia28.exerciseTitle9;
            duration = Dia28.exerciseSeconds;
        }


        // title is displayed as loaded; if no day flag matched, it is whatever the field already
        // held.
        final TextView titleView = v.findViewById(R.id.titulo);
        titleView.setText(title);

        gifView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the URL into the GifImageView. The later start/stop animation
        // calls act on that same view.
        Glide.with(this).load(gifUrl).into(gifView);

        // Snapshot the exercise strings so the info listener sends exactly what was shown when the
        // view was built.
        final String titleText = title;
        final String descText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        ImageView iconView=v.findViewById(R.id.ejer8);
        iconView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();
        // Fixed height of 100 pixels, set on the existing layout params before the view is first
        // measured.
        iconParams.height=100;
        LinearLayout infoLayout=v.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Opening the detail screen stops the animation and marks the countdown paused.
                // The timer cancels itself on its next tick, and remainingMillis keeps the time
                // left for the continue button.
                gifView.stopAnimation();
                paused = true;
                // The extras keys "titulo", "desc", "gif" and "video" are what the detail activity
                // receives.
                Intent intent2 = new Intent(getContext(), DetailActCls.class);
                intent2.putExtra("titulo", titleText);
                intent2.putExtra("desc", descText);
                intent2.putExtra("gif", gifLink);
                intent2.putExtra("video", videoLink);
                startActivity(intent2);
            }
        });

        // Must be assigned before the timer starts, since onCountdownFinished and every click
        // handler read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Example: "30" gives 30, so the first timer runs 30000 ms and the bar divisor is 300.
        seconds = Integer.parseInt(duration);

        ImageView contiBtn=v.findViewById(R.id.continuar);
        contiBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Clearing both flags lets the new timer's ticks and finish run normally again.
                gifView.startAnimation();
                paused = false;
                skipping = false;

                // Resume the countdown from the time left when it was paused
                long initialMillis = remainingMillis;
                // Cancelling first prevents two timers from ticking at once if continue is tapped
                // while a countdown is still running. In that case the restart resumes from the
                // last tick, at most about 100 ms behind.
                if (timer != null) {
                    timer.cancel();
                }
                // The duration is the time left, but progress is still scaled by the full seconds.
                // The bar therefore resumes at the same fill it showed when paused.
                timer = new TickCountdownTimer(initialMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A flagged pause stops the timer from inside its own tick. The last value
                        // written to remainingMillis is the resume point.
                        if(paused || skipping){ cancel(); return;}
                        // Integer division truncates: 2999 ms shows "2", and the final partial
                        // second shows "0".
                        long secondsRemaining = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(secondsRemaining));
                        // millisUntilFinished / (seconds * 10) is the percentage of time left. For
                        // seconds = 30, 15000 / 300 = 50 and 30000 / 300 = 100.
                        int progress = (int) (millisUntilFinished / (seconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis=millisUntilFinished;
                    }
                    @Override
                    public void onFinish() { if(paused || skipping){ return;} onCountdownFinished();}
                };
                timer.start();

                // The "continue" phrase is spoken after the timer is already running.
                if (preferences.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voicePlayer.speak(text);
                }
            }
        });

        ImageView pausaBtn = v.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Only the animation stops here and the flag is set. The timer notices on its next
                // tick and cancels, with remainingMillis holding the time left.
                gifView.stopAnimation();
                if(preferences.getBoolean("voz",true)){
                    String ponpausa = getResources().getString(R.string.sn_pause);
                    voicePlayer.speak(ponpausa);
                }
                paused = true;
            }
        });

        ImageView leftBtn=v.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Setting both flags before replacing the fragment means the still-running timer
                // cancels on its next tick and never reaches onCountdownFinished.
                paused = true;
                skipping = true;
                boolean soundPreferenceleft = preferences.getBoolean("voz",true);
                    if (soundPreferenceleft){
                    String lastExercise = getResources().getString(R.string.pausa);
                    // Announces the current exercise title (not the next one) before moving to
                    // PauseFragment5.
                    voicePlayer.speak(lastExercise + title);
                    }
                showFragment(new PauseFragment5());
            }
        });

        ImageView rightBtn=v.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Same flag handling as the left button, so the old timer cannot trigger a second
                // transition after this one.
                paused = true;
                skipping = true;
                boolean soundPreferenceright = preferences.getBoolean("voz", true);
                if (soundPreferenceright){
                    String nextExercise = getResources().getString(R.string.pausa);
                    // Unlike the left button, this speaks the next exercise (spokenText) and opens
                    // PauseFragment6, the same screen a completed countdown leads to.
                    voicePlayer.speak(nextExercise +spokenText);}
                showFragment(new PauseFragment6());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The bar is rotated half a turn, so as progress falls from 100 toward 0 it empties from
        // the opposite side.
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);
        // Created after the listeners are attached but before the timer starts. No tick, finish or
        // click can run before voicePlayer exists.
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getContext());

        // seconds * 1000 is int arithmetic widened to long afterwards: 30 becomes 30000 ms.
        long initialMillis = seconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        // Same tick and finish logic as the continue timer, but starting from the full duration.
        timer = new TickCountdownTimer(initialMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(paused || skipping){ cancel(); return;}
                long secondsRemaining = millisUntilFinished / 1000;
                timerText.setText(String. valueOf(secondsRemaining));
                int progress = (int) (millisUntilFinished / (seconds * 10));
                progressBar.setProgress(progress);
                remainingMillis=millisUntilFinished;
            }
            @Override
            public void onFinish() { if(paused || skipping){ return;} onCountdownFinished();}
        };
        // The countdown begins as soon as the view is created, without waiting for a user action.
        timer.start();

        return v;
    }
    /**
     * Leaving the screen sets paused, so the timer cancels on its next tick; only the continue
     * button restarts it from remainingMillis.
     */
    @Override
    public void onPause(){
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
    public void onStop(){

        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever occupies content_main in the parent fragment manager with the given
     * fragment. It is used both when a countdown ends and by the skip buttons.
     */
    public void showFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        // FragmentTransaction.commit schedules the replacement rather than running it at once, so
        // code after showFragment still runs on this fragment.
        transaction.commit();
    }
}
