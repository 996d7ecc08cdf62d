/*
 * Shows one timed exercise from a 28-day plan and runs its countdown. onCreateView reads per-day
 * flags from the "EstPlan1" preferences and copies the first flagged day's title, description, GIF
 * and video URLs, spoken name and duration into fields. It then wires the buttons and starts a
 * countdown timer. While paused and skipped are both false, each tick updates the seconds label,
 * the progress bar and remainingMillis; setting either flag stops the timer on its next tick. A
 * natural finish or the right button replaces this fragment with ExercisePauseFragment2 through
 * showFragment, and the left button replaces it with ExercisePauseFragment.
 */
package app.exercise18;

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
import app.pause6.ExercisePauseFragment;
import app.pause6.ExercisePauseFragment2;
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

/**
 * All screen state lives in instance fields that the lifecycle methods, the click listeners and
 * the anonymous timers share, so changing one field's meaning affects every one of those
 * callbacks.
 */
public  class ExerciseFragment2 extends Fragment {

    /**
     * Filled by the day selection in onCreateView. title is shown, spoken by the left button and
     * passed to the detail screen along with description, gifUrl and videoUrl; speech is spoken
     * after the pause string when moving to ExercisePauseFragment2.
     */
    String title,description,speech,gifUrl,videoUrl;
    /**
     * Static, so every instance shares it and it keeps the last value assigned; if no day flag is
     * set, onCreateView parses whatever an earlier instance left here. Holds the length in whole
     * seconds as text.
     */
    public static String duration;
    /**
     * Default shared preferences: "pito" gates the alert sound and "voz" gates every spoken
     * message.
     */
    private SharedPreferences prefs ;
    private GifImageView gifView;
    private ProgressBar progressBar;
    /**
     * Parsed from duration; it gives the starting time in milliseconds and is also the divisor
     * that turns remaining milliseconds into a 0 to 100 percentage.
     */
    private int durationSeconds;
    private TextView timerText;
    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause button, the info button and onPause; the next tick then cancels the running
     * timer, and only the continue button clears it again.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the left and right buttons, so that neither a later tick nor onFinish acts after the
     * fragment has been replaced.
     */
    private boolean skipped = false;
    /**
     * Remaining time in milliseconds as of the last tick that ran unpaused; the continue button
     * starts a new timer from this value, so it stays 0 until such a tick has happened.
     */
    private long remainingMillis = 0 ;

    /**
     * Runs when a timer reaches its end without being paused or skipped: empties the progress bar,
     * optionally plays the alert and speaks the pause string followed by speech, then moves on to
     * ExercisePauseFragment2.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        // Both switches default to true, so when a preference is missing the sound plays and the
        // voice speaks.
        if(prefs.getBoolean("pito", true)){
            AlertSound.playAlert(getContext());
        }

        if(prefs.getBoolean("voz",true)){
            String text = getResources().getString(R.string.pausa)+speech;
            speechHelper.speak(text);
        }

        // Same destination as the right button, so finishing an exercise and skipping forward both
        // lead to this pause screen.
        ExercisePauseFragment2 ep = new ExercisePauseFragment2();
        showFragment(ep);


    }

    /**
     * Builds the view, picks the day's exercise, wires five click targets and starts the first
     * countdown. The speech helper and timer are created last, after the listeners; the listeners
     * only read those fields when clicked.
     */
    @Override
    public View onCreateView(

            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Mode 0 is the private mode. Each "diaNN" key marks one day, and only dia01 defaults to
        // true, so with no saved values day 1 is picked.
        SharedPreferences sp = getActivity().getSharedPreferences("EstPlan1",0);
        // Each flag sits in a one-element array and the selection below reads element 0.
        boolean[] b01 = {sp.getBoolean("dia01",true)};
        boolean[] b02 = {sp.getBoolean("dia02",false)};
        boolean[] b03 = {sp.getBoolean("dia03",false)};
        boolean[] b04 = {sp.getBoolean("dia04",false)};
        boolean[] b05 = {sp.getBoolean("dia05",false)};
        boolean[] b06 = {sp.getBoolean("dia06",false)};
        boolean[] b07 = {sp.getBoolean("dia07",false)};
        boolean[] b08 = {sp.getBoolean("dia08",false)};
        boolean[] b09 = {sp.getBoolean("dia09",false)};
        boolean[] b10 = {sp.getBoolean("dia10",false)};
        boolean[] b11 = {sp.getBoolean("dia11",false)};
        boolean[] b12 = {sp.getBoolean("dia12",false)};
        boolean[] b13 = {sp.getBoolean("dia13",false)};
        boolean[] b14 = {sp.getBoolean("dia14",false)};
        boolean[] b15 = {sp.getBoolean("dia15",false)};
        boolean[] b16 = {sp.getBoolean("dia16",false)};
        boolean[] b17 = {sp.getBoolean("dia17",false)};
        boolean[] b18 = {sp.getBoolean("dia18",false)};
        boolean[] b19 = {sp.getBoolean("dia19",false)};
        boolean[] b20 = {sp.getBoolean("dia20",false)};
        boolean[] b21 = {sp.getBoolean("dia21",false)};
        boolean[] b22 = {sp.getBoolean("dia22",false)};
        boolean[] b23 = {sp.getBoolean("dia23",false)};
        boolean[] b24 = {sp.getBoolean("dia24",false)};
        boolean[] b25 = {sp.getBoolean("dia25",false)};
        boolean[] b26 = {sp.getBoolean("dia26",false)};
        boolean[] b27 = {sp.getBoolean("dia27",false)};
        boolean[] b28 = {sp.getBoolean("dia28",false)};
        // Takes the exercise data of the first day whose flag is set
        do{
            // The do/while(false) block runs once, and each break leaves it at the first match, so
            // later flags are ignored. For example, with dia01 false and both dia05 and dia09
            // true, the Dia05 values are used. If no flag is true, no field changes: the instance
            // strings stay null and duration keeps its previous static value.
            if(b01[0]){
                title = Dia01.exerciseTitle11;
                description = Dia01.exerciseDesc11;
                gifUrl = Dia01.exerciseGif11 ;
                videoUrl = Dia01.exerciseVideo11;
                speech = Dia01.exerciseTitle12 ;
                // Every branch sets the same six fields from its own day class, but the member
                // names differ between classes, so adding or editing a day means using that
                // class's own names.
                duration = Dia01.secsExercise ;
                break;
            }if(b02[0]){
                title = Dia02.title11 ;
                description = Dia02.desc11;
                gifUrl = Dia02.gif11;
                videoUrl = Dia02.video11;
                speech = Dia02.title12 ;
                duration = Dia02.exerciseSeconds ;
                break;
            }
            if(b03[0]){
                title = Dia03.title11;
                description = Dia03.desc11;
                gifUrl = Dia03.gif11;
                videoUrl = Dia03.video11;
                speech = Dia03.title12;
                duration = Dia03.exerciseSeconds;
                break;
            }
            if(b04[0]){
                title = Dia04.title11;
                description = Dia04.desc11 ;
                gifUrl = Dia04.gif11;
                videoUrl = Dia04.video11;
                speech = Dia04.title12;
                duration = Dia04.exerciseSeconds;
                break;
            }

            if(b05[0]){
                title = Dia05.title11;
                description = Dia05.desc11 ;
                gifUrl = Dia05.gif11;
                videoUrl = Dia05.video11;
                speech = Dia05.title12;
                duration = Dia05.exerciseSeconds;
                break;
            }

            if(b06[0]){
                title = Dia06.exerciseTitle11;
                description = Dia06.exerciseDesc19;
                gifUrl = Dia06.gifUrl11;
                videoUrl = Dia06.videoUrl11;
                speech = Dia06.exerciseTitle12;
                duration = Dia06.exerciseSeconds;
                break;
            }

            if(b07[0]){
                title = Dia07.title11;
                description = Dia07.desc11;
                gifUrl = Dia07.gif11;
                videoUrl = Dia07.video11;
                speech = Dia07.title12;
                duration = Dia07.exerciseSeconds;
                break;
            }

            if(b08[0]){
                title = Dia08.title11;
                description = Dia08.desc11;
                gifUrl = Dia08.gif11;
                videoUrl = Dia08.video11;
                speech = Dia08.title12;
                duration = Dia08.exerciseSeconds;
                break;
            }

            if(b09[0]){
                title = Dia09.title11;
                description = Dia09.desc11;
                gifUrl = Dia09.gifUrl11;
                videoUrl = Dia09.videoUrl11;
                speech = Dia09.title12;
                duration = Dia09.exerciseSecs;
                break;
            }

            if(b10[0]){
                title = Dia10.title11;
                description = Dia10.description11;
                gifUrl = Dia10.gifUrl11;
                videoUrl = Dia10.videoUrl11;
                speech = Dia10.title12;
                duration = Dia10.exerciseSeconds;
                break;
            }

            if(b11[0]){
                title = Dia11.exercise11Title;
                description = Dia11.exercise11Desc;
                gifUrl = Dia11.exercise11Gif;
                videoUrl = Dia11.exercise11Video;
                speech = Dia11.exercise12Title;
                duration = Dia11.exerciseSeconds;
                break;
            }

            if(b12[0]){
                title = Dia12.exerciseTitle11;
                description = Dia12.exerciseDesc11;
                gifUrl = Dia12.exerciseGif11;
                videoUrl = Dia12.exerciseVideo11;
                speech = Dia12.exerciseTitle12;
                duration = Dia12.workSeconds;
                break;
            }if(b13[0]){
                title = Dia13.exerciseTitle11;
                description = Dia13.exerciseDesc11;
                gifUrl = Dia13.exerciseGif11;
                videoUrl = Dia13.exerciseVideo11;
                speech = Dia13.exerciseTitle12;
                duration = Dia13.exerciseSeconds;
                break;
            }if(b14[0]){
                title = Dia14.title11;
                description = Dia14.desc11;
                gifUrl = Dia14.gifUrl11;
                videoUrl = Dia14.video11;
                speech = Dia14.title12;
                duration = Dia14.seconds;
                break;
            }if(b15[0]){
                title = Dia15.title11;
                description = Dia15.desc11;
                gifUrl = Dia15.gifUrl11;
                videoUrl = Dia15.videoUrl11;
                speech = Dia15.title12;
                duration = Dia15.exerciseSeconds;
                break;
            }if(b16[0]){
                title = Dia16.exerciseTitle11;
                description = Dia16.exerciseDesc11;
                gifUrl = Dia16.exerciseGif11;
                videoUrl = Dia16.exerciseVideo11;
                speech = Dia16.exerciseTitle12;
                duration = Dia16.exerciseSecs;
                break;
            }
            if(b17[0]){
                title = Dia17.exercise11Title;
                description = Dia17.exercise11Desc;
                gifUrl = Dia17.exercise11Gif;
                videoUrl = Dia17.exercise11Video;
                speech = Dia17.exercise12Title;
                duration = Dia17.exerciseSeconds;
                break;
            }
            if(b18[0]){
                title = Dia18.exerciseTitle11;
                description = Dia18.exerciseDesc11;
                gifUrl = Dia18.exerciseGifUrl11;
                videoUrl = Dia18.exerciseVideoUrl11;
                speech = Dia18.exerciseTitle12;
                duration = Dia18.exerciseSeconds;
                break;
            }
            if(b19[0]){
                title = Dia19.exerciseTitle11;
                description = Dia19.exerciseDesc11;
                gifUrl = Dia19.exerciseGif11;
                videoUrl = Dia19.exerciseVideo11;
                speech = Dia19.exerciseTitle12;
                duration = Dia19.exerciseSeconds;
                break;
            }
            if(b20[0]){
                title = Dia20.exerciseTitle11;
                description = Dia20.exerciseDesc11;
                gifUrl = Dia20.exerciseGif11;
                videoUrl = Dia20.exerciseVideo11;
                speech = Dia20.exerciseTitle12;
                duration = Dia20.exerciseSeconds;
                break;
            }
            if(b21[0]){
                title = Dia21.title11;
                description = Dia21.description11;
                gifUrl = Dia21.gif11;
                videoUrl = Dia21.video11;
                speech = Dia21.title12;
                duration = Dia21.exerciseSeconds;
                break;
            }

            if(b22[0]){
                title = Dia22.exerciseTitle11;
                description = Dia22.exerciseDesc11;
                gifUrl = Dia22.exerciseGifUrl11;
                videoUrl = Dia22.exerciseVideoUrl11;
                speech = Dia22.exerciseTitle12;
                duration = Dia22.exerciseSeconds;
                break;
            }

            if(b23[0]){
                title = Dia23.exerciseTitle11;
                description = Dia23.exerciseDesc11;
                gifUrl = Dia23.gifUrl11;
                videoUrl = Dia23.videoUrl11;
                speech = Dia23.exerciseTitle12;
                duration = Dia23.exerciseSecs;
                break;
            }

            if(b24[0]){
                title = Dia24.exercise11Title;
                description = Dia24.exercise11Desc;
                gifUrl = Dia24.exercise11Gif;
                videoUrl = Dia24.exercise11Video;
                speech = Dia24.exercise12Title;
                duration = Dia24.exerciseSeconds;
                break;
            }

            if(b25[0]){
                title = Dia25.exerciseTitle11;
                description = Dia25.exerciseDesc11;
                gifUrl = Dia25.exerciseGif11;
                videoUrl = Dia25.exerciseVideo11;
                speech = Dia25.exerciseTitle12;
                duration = Dia25.exerciseSeconds;
                break;
            }

            if(b26[0]){
                title = Dia26.title11;
                description = Dia26.desc11;
                gifUrl = Dia26.gifUrl11;
                videoUrl = Dia26.videoUrl11;
                speech = Dia26.title12;
                duration = Dia26.timeExercise;
                break;
            }

            if(b27[0]){
                title = Dia27.titulo11;
                description = Dia27.desc11;
                gifUrl = Dia27.gif11;
                videoUrl = Dia27.video11;
                speech = Dia27.titulo12;
                duration = Dia27.duration;
                break;
            }

            if(b28[0]){
                title = Dia28.exerciseTitle11;
                description = Dia28.exerciseDesc11;
                gifUrl = Dia28.exerciseGif11;
                videoUrl = Dia28.exerciseVideo11;
                speech = Dia28.exerciseTitle12;
                duration = Dia28.exerciseSeconds;
                break;
            }

        }
        while(false);

        ((TextView) rootView.findViewById(R.id.titulo)).setText(title);
        // gifView is kept as a field because the lifecycle methods and listeners start and stop
        // its animation; Glide.with(this) ties the load of gifUrl to this fragment's lifecycle.
        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        {
            // The block keeps imageView and params local; it sets the icon from a drawable and
            // changes the height of the view's existing layout params to 100 pixels.
            ImageView imageView = rootView.findViewById(R.id.ejer11);
            imageView.setImageResource(R.drawable.ic_tool_8);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = 100;
        }

        // Final copies are taken after the selection so the anonymous listener can read them; they
        // hold the values current when the view was built.
        final String  t = this.title, de = this.description, g = this.gifUrl, e = this.videoUrl;
        final LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets paused, so the countdown cancels on its
        // next tick. Coming back does not resume it; the continue button must be pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                // The detail activity receives the four values under the keys "titulo", "desc",
                // "gif" and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", t);
                intent.putExtra("desc", de);
                intent.putExtra("gif", g);
                intent.putExtra("video", e);
                startActivity(intent);
            }
        });
        // Assigned before any click can arrive; the listeners read prefs only when they run.
        prefs  = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Throws NumberFormatException when duration is null or is not a plain integer string such
        // as "30".
        durationSeconds = Integer.parseInt(duration);


        ((ImageView) rootView.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes by replacing the timer: it restarts the GIF, clears both flags, cancels
                // any existing timer and builds a new one that starts from remainingMillis.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                long startTime = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer (startTime, 100) {
                    @Override
                    public void onTick(long n) {
                        if (!paused && !skipped) {
                            // The label shows whole seconds rounded down, so 14999 ms left
                            // displays 14.
                            timerText.setText(String.valueOf(n / 1000));
                            // n / (durationSeconds * 10) equals n * 100 / (durationSeconds *
                            // 1000), the share of the full length still left; for a 30-second
                            // exercise with 15000 ms left that is 15000 / 300 = 50.
                            int porcentaje = (int) (n / (durationSeconds * 10));
                            progressBar.setProgress(porcentaje);
                            remainingMillis = n;
                        } else{
                            // Pause and skip stop this timer by cancelling it from inside the
                            // tick; remainingMillis keeps the last unpaused value.
                            cancel();

                        }
                    }


                    @Override
                    public void onFinish() {
                        // A timer that was paused or skipped must not move on to the pause screen,
                        // even if its finish still arrives.
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }


                };
                timer.start();

                // The resume announcement is spoken only after the new timer has started.
                if (prefs.getBoolean("voz", true)){
                    String text= getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text);
                }


            }
        });


        ((ImageView) rootView.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only stops the GIF, speaks the pause string when "voz" is on and sets paused;
                // the timer itself is cancelled by its own next tick.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
                paused = true;
            }
        });

        ((ImageView) rootView.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // on its next tick and its finish is ignored. The spoken text here uses title,
                // while the right button uses speech.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa)+title;
                    speechHelper.speak(text);
                }
                ExercisePauseFragment ep = new ExercisePauseFragment();
                showFragment(ep);

            }
        });

        ((ImageView) rootView.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the left button, except that the spoken text uses speech and the
                // destination is ExercisePauseFragment2, which matches onTimerFinished.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)){
                    String text= getResources().getString(R.string.pausa)+speech;
                    speechHelper.speak(text);
                }
                ExercisePauseFragment2 ep = new ExercisePauseFragment2();
                showFragment(ep);


            }
        });



        progressBar =  rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so it drains toward the opposite side as the
        // percentage falls.
        progressBar.setRotation(180);
        timerText =  rootView.findViewById(R.id.timer);
        // For duration "30" the first timer starts at 30000 ms. The product is computed in int, so
        // durations above 2147483 seconds would overflow before widening to long.
        long startTime = durationSeconds*1000;
        // Created before the first timer starts, since onTimerFinished and every button speak
        // through it.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // timer is still null on an instance's first onCreateView; if the view is built again, the
        // older timer is cancelled before it is replaced.
        if (timer != null) {
            timer.cancel();
        }
        // Same tick and finish logic as the continue button's timer, but starting from the full
        // length rather than from remainingMillis.
        timer = new TickCountdownTimer(startTime, 100) {
            @Override
            public void onTick(long n) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(n / 1000));
                    int porcentaje = (int) (n / (durationSeconds * 10));
                    progressBar.setProgress(porcentaje);
                    remainingMillis = n;
                }
                else {
                    cancel();

                }
            }


            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();



        return rootView;
    }


    @Override
    public void onPause() {
        // Sets paused so the countdown cancels on its next tick. Nothing in this class clears the
        // flag when the fragment returns, so the countdown stays stopped until the continue button
        // is pressed.
        super.onPause();

        gifView.stopAnimation();
        paused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onStop only drive the GIF animation; onStart restarts it even while the
        // countdown remains paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();

    }

    /**
     * Swaps the given fragment into the content_main container through the parent fragment
     * manager.
     */
    public  void  showFragment(Fragment fr){
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main,fr);
        // commit schedules the transaction instead of running it at once, so this fragment's
        // callbacks can still fire briefly; the buttons set paused and skipped before calling here
        // for that reason.
        ft.commit();
    }
}
