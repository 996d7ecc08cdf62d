/*
 * Runs one timed exercise of a 28-day plan. onCreateView reads the day flags in the "EstPlan5"
 * preferences and takes the exercise text, GIF, video and duration from the first unlocked day. It
 * then wires the info, resume, pause and left/right buttons and starts a countdown that updates a
 * seconds label and a progress bar. The fields paused and skipping are shared by the buttons, the
 * lifecycle callbacks and every countdown: a timer checks them on each tick and stops itself when
 * either is set. When a countdown ends normally, onCountdownFinished plays a beep and speech and
 * then swaps in the next pause fragment.
 */
package app.exercise36;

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

import app.pause13.ExercisePauseFragment;
import app.pause13.ExercisePauseFragment2;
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

public class ExerciseFragment2 extends Fragment{

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Set by pause, the info panel, left/right and onPause, and cleared only by resume. Running
     * timers cancel themselves on their next tick while it is true.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left/right buttons before leaving this fragment. Resume clears it, so a skip
     * followed by resume before the swap would start counting again.
     */
    private boolean skipping = false;
    /**
     * Last remaining time written by a tick, in milliseconds, and 0 until the first tick. Resume
     * starts its new timer from this value, so pausing and resuming loses at most the time since
     * the last tick.
     */
    private long remainingMillis = 0;
    private SharedPreferences prefs;
    /**
     * Parsed from durationText. It sets the length of the first countdown and is the divisor base
     * for every progress value.
     */
    private int durationSeconds;
    private SpeechHelper tts =null;
    String title;
    String description ;
    String gifUrl ;
    String videoUrl;
    /**
     * Static, so it keeps its value across instances. If no day branch matches, the previous
     * exercise's duration is still here when it is parsed.
     */
    public static String durationText;
    /**
     * Taken from the day's "11" title field and spoken after the pause phrase whenever the user
     * moves forward, either by finishing or by pressing right.
     */
    String audioText;

    /**
     * Called only from a timer's onFinish and only when neither flag is set, so a pause or skip
     * near the end never triggers a second transition.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0); // reset for the next exercise
        // The "pito" and "voz" keys are read from the default preferences, which means both the
        // beep and the speech are on unless a stored value turns them off.
        if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());

        if (prefs.getBoolean("voz", true)) {
            String weiter = getResources().getString(R.string.pausa);
            // The two strings are joined with no separator, so any spacing has to come from the
            // pausa resource text.
            tts.speak(weiter+audioText);
        }
        replaceFragment(new ExercisePauseFragment2());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedDanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // A separate preference file from the default one assigned further down. It holds only the
        // per-day unlock flags for this plan.
        SharedPreferences Dia_prefs = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);

        //The second parameter of getBoolean is the default value, so only the first day is open by default
        boolean[] dia01 = new boolean[]{Dia_prefs.getBoolean("dia01", true)};
        boolean[] dia02 = new boolean[]{Dia_prefs.getBoolean("dia02", false)};
        boolean[] dia03 = new boolean[]{Dia_prefs.getBoolean("dia03", false)};
        boolean[] dia04 = new boolean[]{Dia_prefs.getBoolean("dia04", false)};
        boolean[] dia05 = new boolean[]{Dia_prefs.getBoolean("dia05", false)};
        boolean[] dia06 = new boolean[]{Dia_prefs.getBoolean("dia06", false)};
        boolean[] dia07 = new boolean[]{Dia_prefs.getBoolean("dia07", false)};
        boolean[] dia08 = new boolean[]{Dia_prefs.getBoolean("dia08", false)};
        boolean[] dia09 = new boolean[]{Dia_prefs.getBoolean("dia09", false)};
        boolean[] dia10 = new boolean[]{Dia_prefs.getBoolean("dia10", false)};
        boolean[] dia11 = new boolean[]{Dia_prefs.getBoolean("dia11", false)};
        boolean[] dia12 = new boolean[]{Dia_prefs.getBoolean("dia12", false)};
        boolean[] dia13 = new boolean[]{Dia_prefs.getBoolean("dia13", false)};
        boolean[] dia14 = new boolean[]{Dia_prefs.getBoolean("dia14", false)};
        boolean[] dia15 = new boolean[]{Dia_prefs.getBoolean("dia15", false)};
        boolean[] dia16 = new boolean[]{Dia_prefs.getBoolean("dia16", false)};
        boolean[] dia17 = new boolean[]{Dia_prefs.getBoolean("dia17", false)};
        boolean[] dia18 = new boolean[]{Dia_prefs.getBoolean("dia18", false)};
        boolean[] dia19 = new boolean[]{Dia_prefs.getBoolean("dia19", false)};
        boolean[] dia20 = new boolean[]{Dia_prefs.getBoolean("dia20", false)};
        boolean[] dia21 = new boolean[]{Dia_prefs.getBoolean("dia21", false)};
        boolean[] dia22 = new boolean[]{Dia_prefs.getBoolean("dia22", false)};
        boolean[] dia23 = new boolean[]{Dia_prefs.getBoolean("dia23", false)};
        boolean[] dia24 = new boolean[]{Dia_prefs.getBoolean("dia24", false)};
        boolean[] dia25 = new boolean[]{Dia_prefs.getBoolean("dia25", false)};
        boolean[] dia26 = new boolean[]{Dia_prefs.getBoolean("dia26", false)};
        boolean[] dia27 = new boolean[]{Dia_prefs.getBoolean("dia27", false)};
        boolean[] dia28 = new boolean[]{Dia_prefs.getBoolean("dia28", false)};




        // Only the first true flag in order is used. Because dia01 defaults to true, a fresh
        // install picks day 1. If every flag is false, no branch runs: title, description, gifUrl
        // and videoUrl stay null, and durationText keeps whatever value it last had.
        if (dia01[0]) {
            title = Dia01.exerciseTitle10; description = Dia01.exerciseDesc10;
            gifUrl = Dia01.exerciseGif10; videoUrl = Dia01.exerciseVideo10;
            // Every branch fills the same six fields, but each day class names its members
            // differently. Adding a day means adding its flag read above and another branch in
            // this same style.
            audioText=Dia01.exerciseTitle11; durationText=Dia01.exerciseSeconds;
        } else if (dia02[0]) {
            title = Dia02.title10; description = Dia02.desc10;
            gifUrl = Dia02.gif10; videoUrl = Dia02.video10;
            audioText=Dia02.title11; durationText=Dia02.exerciseSecs;

        } else if (dia03[0]) {
            title = Dia03.title10; description = Dia03.desc10;
            gifUrl = Dia03.gif10; videoUrl = Dia03.video10;
            audioText=Dia03.title11; durationText=Dia03.exerciseSeconds;

        } else if (dia04[0]) {
            title = Dia04.Exercise10Title; description = Dia04.Exercise10Desc;
            gifUrl = Dia04.Exercise10Gif; videoUrl = Dia04.Exercise10Video;
            audioText=Dia04.Exercise11Title; durationText=Dia04.exerciseSeconds;

        } else if (dia05[0]) {
            title = Dia05.exerciseTitle10; description = Dia05.exerciseDesc10;
            gifUrl = Dia05.exerciseGif10; videoUrl = Dia05.exerciseVideo10;
            audioText=Dia05.exerciseTitle11; durationText=Dia05.exerciseSeconds;

        } else if (dia06[0]) {
            title = Dia06.titleEx10; description = Dia06.descEx10;
            gifUrl = Dia06.gifEx10; videoUrl = Dia06.videoEx10;
            audioText=Dia06.titleEx11; durationText=Dia06.exerciseSeconds;

        } else if (dia07[0]) {
            title = Dia07.exercise10Title; description = Dia07.exercise10Desc;
            gifUrl = Dia07.exercise10Gif; videoUrl = Dia07.exercise10Video;
            audioText=Dia07.exercise11Title; durationText=Dia07.exerciseSeconds;

        } else if (dia08[0]) {
            title = Dia08.title10; description = Dia08.desc10;
            gifUrl = Dia08.gif10; videoUrl = Dia08.video10;
            audioText=Dia08.title11; durationText=Dia08.exerciseSeconds;

        } else if (dia09[0]) {
            title =Dia09.exerciseTitle10; description = Dia09.exerciseDesc10;
            gifUrl = Dia09.exerciseGif10; videoUrl = Dia09.exerciseVideo10;
            audioText=Dia09.exerciseTitle11; durationText=Dia09.exerciseSeconds;

        } else if (dia10[0]) {
            title = Dia10.exercise10Title; description = Dia10.exercise10Desc;
            gifUrl = Dia10.exercise10Gif; videoUrl = Dia10.exercise10Video;
            audioText=Dia10.exercise11Title; durationText=Dia10.exerciseSecs;

        } else if (dia11[0]) {
            title = Dia11.exercise10Title; description = Dia11.exercise10Desc;
            gifUrl = Dia11.exercise10Gif; videoUrl = Dia11.exercise10Video;
            audioText=Dia11.exercise11Title; durationText=Dia11.exerciseSecs;

        } else if (dia12[0]) {
            title = Dia12.exerciseTitle10; description = Dia12.exerciseDesc10;
            gifUrl = Dia12.exerciseGif10; videoUrl = Dia12.exerciseVideo10;
            audioText=Dia12.exerciseTitle11; durationText=Dia12.exerciseSecs;

        } else if (dia13[0]) {
            title = Dia13.exerciseTitle10; description = Dia13.exerciseDesc10;
            gifUrl = Dia13.exerciseGif10; videoUrl = Dia13.exerciseVideo10;
            audioText=Dia13.exerciseTitle11; durationText=Dia13.exerciseSeconds;

        } else if (dia14[0]) {
            title = Dia14.title10; description = Dia14.desc10;
            gifUrl = Dia14.gif10; videoUrl = Dia14.video10;
            audioText=Dia14.title11; durationText=Dia14.secondsExercise;

        } else if (dia15[0]) {
            title = Dia15.exerciseTitle10; description = Dia15.exerciseDesc10;
            gifUrl = Dia15.exerciseGif10; videoUrl = Dia15.exerciseVideo10;
            audioText=Dia15.exerciseTitle11; durationText=Dia15.exerciseSeconds;

        } else if (dia16[0]) {
            title = Dia16.title10; description = Dia16.desc10;
            gifUrl = Dia16.gif10; videoUrl = Dia16.video10;
            audioText=Dia16.title11; durationText=Dia16.exerciseSecs;

        } else if (dia17[0]) {
            title = Dia17.exercise10Title; description = Dia17.exercise10Desc;
            gifUrl = Dia17.exercise10Gif; videoUrl = Dia17.exercise10Video;
            audioText=Dia17.exercise11Title; durationText=Dia17.exerciseSeconds;

        } else if (dia18[0]) {
            title = Dia18.exerciseTitle10; description = Dia18.exerciseDesc10;
            gifUrl = Dia18.exerciseGif10; videoUrl = Dia18.exerciseVideo10;
            audioText=Dia18.exerciseTitle11; durationText=Dia18.exerciseSeconds;

        } else if (dia19[0]) {
            title = Dia19.exerciseTitle10; description = Dia19.exerciseDesc10;
            gifUrl = Dia19.exerciseGif10; videoUrl = Dia19.exerciseVideo10;
            audioText=Dia19.exerciseTitle11; durationText=Dia19.exerciseSeconds;

        } else if (dia20[0]) {
            title = Dia20.title10; description = Dia20.desc10;
            gifUrl = Dia20.gifUrl10; videoUrl = Dia20.videoUrl10;
            audioText=Dia20.title11; durationText=Dia20.exerciseSeconds;

        } else if (dia21[0]) {
            title = Dia21.ex10Title; description = Dia21.ex10Description;
            gifUrl = Dia21.ex10GifUrl; videoUrl = Dia21.ex10VideoUrl;
            audioText=Dia21.ex11Title; durationText=Dia21.exerciseSeconds;

        } else if (dia22[0]) {
            title = Dia22.title10; description = Dia22.desc10;
            gifUrl = Dia22.gif10; videoUrl = Dia22.video10;
            audioText=Dia22.title11; durationText=Dia22.tiempoEjercicio;

        } else if (dia23[0]) {
            title = Dia23.exerciseTitle10; description = Dia23.exerciseDesc10;
            gifUrl = Dia23.gifUrl10; videoUrl = Dia23.videoUrl10;
            audioText=Dia23.exerciseTitle11; durationText=Dia23.exerciseSecs;

        } else if (dia24[0]) {
            title = Dia24.exercise10Title; description = Dia24.exercise10Desc;
            gifUrl = Dia24.exercise10Gif; videoUrl = Dia24.exercise10Video;
            audioText=Dia24.exercise11Title; durationText=Dia24.secondsPerExercise;

        } else if (dia25[0]) {
            title = Dia25.exerciseTitle10; description = Dia25.exerciseDesc10;
            gifUrl = Dia25.exerciseGif10; videoUrl = Dia25.exerciseVideo10;
            audioText=Dia25.exerciseTitle11; durationText=Dia25.exerciseSeconds;

        } else if (dia26[0]) {
            title = Dia26.exerciseTitle10; description = Dia26.exerciseDesc10;
            gifUrl = Dia26.exerciseGif10; videoUrl = Dia26.exerciseVideo10;
            audioText=Dia26.exerciseTitle11; durationText=Dia26.exerciseSeconds;

        } else if (dia27[0]) {
            title = Dia27.exerciseTitle10; description = Dia27.exerciseDesc10;
            gifUrl = Dia27.exerciseGif10; videoUrl = Dia27.exerciseVideo10;
            audioText=Dia27.exerciseTitle11; durationText=Dia27.exerciseSeconds;

        } else if (dia28[0]) {
            title = Dia28.exerciseTitle10; description = Dia28.exerciseDesc10;
            gifUrl = Dia28.exerciseGif10; videoUrl = Dia28.exerciseVideo10;
            audioText=Dia28.exerciseTitle11; durationText=Dia28.exerciseSeconds;

        }



        // title
        TextView title10 = (TextView) view.findViewById(R.id.titulo);
        title10.setText(title);
        // gif
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the chosen GIF address asynchronously into the GifImageView, which is later
        // started and stopped by the lifecycle methods and the buttons.
        Glide.with(this).load(gifUrl).into(gifView);
        // Final local copies fix the chosen values at this point, so the info click always sends
        // the exercise that was selected here.
        final String ti1 = title;
        final String desc1 = description;
        final String gif1 = gifUrl;
        final String vide1 = videoUrl;

        // equipment10 on top
        ImageView equipment10 = (ImageView) view.findViewById(R.id.ejer10);
        equipment10.setImageResource(R.drawable.ic_tool_8);

        final int exerciseHeight = 100;

        // The params object is changed in place and never passed back to setLayoutParams. This
        // works because the view has just been inflated and its first layout pass reads the new
        // 100-pixel height.
        ViewGroup.LayoutParams params10 = equipment10.getLayoutParams();
        // Changes the height to the specified *pixels*
        params10.height = exerciseHeight;

        LinearLayout informationDet = (LinearLayout) view.findViewById(R.id.info);

        // Opening the detail screen pauses the exercise: the GIF stops and the flag makes the
        // running timer cancel itself. The user has to press resume on returning.
        informationDet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //pause animation
                gifView.stopAnimation(); paused =true;

                // The extra keys "titulo", "desc", "gif" and "video" must match the ones the
                // detail activity reads.
                Intent intent1 = new Intent(getContext(), DetailActCls.class);
                intent1.putExtra("titulo", ti1);
                intent1.putExtra("desc", desc1);
                intent1.putExtra("gif", gif1);
                intent1.putExtra("video", vide1);
                startActivity(intent1);
            }
        });

        // elementos escuchadores

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if durationText is null or not a plain integer, for example
        // "30 s". The value must be whole seconds.
        durationSeconds = Integer.parseInt(durationText);

        ImageView btnResume = (ImageView) view.findViewById(R.id.continuar);
        // Resume always builds a fresh timer from remainingMillis, whether or not the exercise was
        // paused. For example, with 12400 ms saved, the new timer counts down from 12.4 s.
        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //resume animation
                gifView.startAnimation();

                paused = false; skipping = false;
                // start a new countdown from the remaining time
                TickCountdownTimer t = new TickCountdownTimer(remainingMillis, 100) {
                    @Override // on each tick
                    public void onTick(long millisUntilFinished) {
                        // Only resume stops a timer directly from outside. Each tick checks the
                        // flags and cancels itself, so stopping can take up to one 100 ms
                        // interval.
                        if (paused || skipping) cancel();
                        else {
                            // display the remaining seconds to the text view
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share in hundredths. With durationSeconds = 30
                            // and 15000 ms left, the divisor is 300 and 15000 / 300 = 50. At the
                            // full 30000 ms the result is 100. A duration of 0 would make this
                            // divide by zero.
                            progressBar.setProgress(
                                    (int) (millisUntilFinished / (durationSeconds * 10))
                            );
                            // Saved only while running, so after a pause it holds the time of the
                            // last tick before the cancel.
                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override // on finish
                    public void onFinish() {
                        // A timer can reach its end just after a pause or skip, before a tick has
                        // cancelled it. Returning here keeps the next fragment from being pushed
                        // in that case.
                        if (paused || skipping) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                // The flags were just cleared, so the old timer would no longer stop itself.
                // Cancelling it explicitly keeps two timers from driving the label and the
                // progress bar at once.
                if (timer != null) {
                    timer.cancel();
                }
                timer = t;
                t.start();
                // The spoken cue is played after the timer has started, so speech does not delay
                // the countdown.
                if(prefs.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    tts.speak(weiter);
                }
            }
        } );

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        // Only stops the GIF, speaks the cue and sets the flag. The timer notices the flag on its
        // next tick, and remainingMillis keeps the value resume will use.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pause animation
                gifView.stopAnimation();
                if(prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    tts.speak(pause);
                }paused =true;;
            }
        } );

        // Skipping backward announces the current exercise title and opens the other pause
        // fragment. Setting both flags makes the running timer cancel itself instead of reaching
        // onCountdownFinished.
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; skipping = true;
                if(prefs.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.pausa);
                    tts.speak(weiter+title);
                }
                replaceFragment(new ExercisePauseFragment());
            }
        } );

        // Skipping forward does the same thing as a finished countdown but without the beep: it
        // speaks the pause phrase plus audioText and shows ExercisePauseFragment2.
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; skipping = true;
                if(prefs.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.pausa);
                    tts.speak(weiter+audioText);
                }
                replaceFragment(new ExercisePauseFragment2());
            }
        } );

        // Progress bar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill from the opposite end, so the falling
        // progress value shrinks the bar from that side.
        progressBar.setRotation(180);

        //TextView initialization for timer countdown
        timerText = view.findViewById(R.id.timer);

        // initialize a TTS object

        tts = new SpeechHelper();
        // The speech helper must be initialised before the countdown starts, because
        // onCountdownFinished and every button handler call tts.speak on it.
        tts.init(getContext());
        // Create a new countdown timer instance
        TickCountdownTimer countDownTimer = new TickCountdownTimer(1000*durationSeconds, 100) {

            // Callback function, fired on regular interval
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) cancel();
                else {
                    // display the remaining seconds to the text view
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same formula as in the resume timer. The first tick shows about 100, for
                    // example 29900 / 300 = 99 when the duration is 30 s.
                    progressBar.setProgress(
                            (int) (millisUntilFinished / (durationSeconds * 10))
                    );
                    remainingMillis = millisUntilFinished;
                }
            }
            @Override // on finish
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onCountdownFinished();
            }
        };
        // The timer field is null on first creation. If the view is rebuilt on the same instance,
        // the earlier timer is cancelled so only one keeps running.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        // Started last, after progressBar, timerText, prefs and tts are all assigned, because
        // every tick and the finish callback use them.
        countDownTimer.start();

        return view;
    }


    //stop gif when window closes
    @Override
    public void onPause() {
        // Leaving the screen pauses the exercise through the shared flag. The countdown stays
        // stopped until the user presses resume.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, even while paused is still true.
        // The animation can therefore run while the countdown waits for resume.
        gifView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        // Only the animation is stopped here. The timer state is already handled by the flag that
        // onPause set.
        gifView.stopAnimation();

    }

    /**
     * Swaps the fragment in the parent's content_main container. Any timer still running is
     * expected to have stopped itself through the flags, which every caller sets before calling
     * this method.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
