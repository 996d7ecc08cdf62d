/*
 * Runs one timed exercise screen: it reads per-day flags from the "EstPlan3" preferences, takes
 * the title, description, GIF, video and seconds fields of the first flagged day class, shows
 * them, and starts a countdown at once. Each tick of the countdown writes the seconds text, the
 * progress bar and remainingMillis. The pause, info and back controls and onPause only set the
 * paused flag (back also sets skipped), and the running timer cancels itself when its next tick
 * sees a flag. Continue replaces the timer with a new one that starts from remainingMillis. An
 * unpaused finish goes through onTimerFinished to the end fragment, while back goes to
 * PauseFragment3, both through replaceFragment.
 */
package app.exercise27;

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

import app.pause11.PauseFragment3;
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

public class ExerciseTimerFragment2 extends Fragment {

    /**
     * Seconds of the chosen exercise as a decimal string. Being static, it is shared by every
     * instance and overwritten by each onCreateView before it is parsed into durationSec.
     */
    public static String duration;
    /**
     * Chosen exercise data, set once by the day selection in onCreateView; they stay null when no
     * day flag is true.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Views found in onCreateView; the lifecycle methods and timer callbacks below assume it has
     * already run.
     */
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Default preferences, read for "pito" (alert sound) and "voz" (speech), both treated as on
     * when unset.
     */
    private SharedPreferences prefs;
    /**
     * Total length in seconds, used to build the first timer and as the divisor for progress on
     * every tick.
     */
    private int durationSec;
    /**
     * Set by pause, info, back and onPause, and cleared only by continue; each tick of a running
     * timer checks it and cancels that timer.
     */
    private boolean paused = false;
    /**
     * Current countdown. Each new one cancels the previous one first, so that only one timer
     * updates the views.
     */
    private TickCountdownTimer timer;

    /**
     * Created in onCreateView after the listeners are attached; the listeners read it only when
     * tapped, by which point it is set.
     */
    private SpeechHelper tts = null;

    /**
     * Last time left recorded by a tick, the point continue resumes from; it stays 0 until the
     * first tick.
     */
    private long remainingMillis = 0L;

    /**
     * Set only by the back control and cleared by continue; together with paused it keeps onFinish
     * from reaching the end screen.
     */
    private boolean skipped = false;


    /**
     * Called only from a timer's onFinish when neither flag is set. Empties the bar, shows the end
     * text, plays the alert if "pito" is on, speaks the same end string if "voz" is on, and then
     * hands the screen to the end fragment.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifView.stopAnimation();
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            tts.speak(text);
        }
        // go to next fragment
        exercise27.EndFragment nextFrag= new exercise27.EndFragment();
        replaceFragment(nextFrag);
    }
    /**
     * Builds the screen and starts the countdown straight away. Order matters: prefs and
     * durationSec must be set, and progressBar, timerText and tts found or created, before
     * timer.start(), because the tick and finish callbacks use them.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Per-day flags; dia01 defaults to true and every other day to false, so with nothing
        // stored yet day 1 is chosen.
        SharedPreferences SP = getActivity().getSharedPreferences("EstPlan3", 0);

        //getID exe
        boolean[] exe1= {SP.getBoolean("dia01", true)};
        boolean[] exe2= {SP.getBoolean("dia02", false)};
        boolean[] exe3= {SP.getBoolean("dia03", false)};
        boolean[] exe4= {SP.getBoolean("dia04", false)};
        boolean[] exe5= {SP.getBoolean("dia05", false)};
        boolean[] exe6= {SP.getBoolean("dia06", false)};
        boolean[] exe7= {SP.getBoolean("dia07", false)};
        boolean[] exe8= {SP.getBoolean("dia08", false)};
        boolean[] exe9= {SP.getBoolean("dia09", false)};
        boolean[] exe10= {SP.getBoolean("dia10", false)};
        boolean[] exe11= {SP.getBoolean("dia11", false)};
        boolean[] exe12= {SP.getBoolean("dia12", false)};
        boolean[] exe13= {SP.getBoolean("dia13", false)};
        boolean[] exe14= {SP.getBoolean("dia14", false)};
        boolean[] exe15= {SP.getBoolean("dia15", false)};
        boolean[] exe16= {SP.getBoolean("dia16", false)};
        boolean[] exe17= {SP.getBoolean("dia17", false)};
        boolean[] exe18= {SP.getBoolean("dia18", false)};
        boolean[] exe19= {SP.getBoolean("dia19", false)};
        boolean[] exe20= {SP.getBoolean("dia20", false)};
        boolean[] exe21= {SP.getBoolean("dia21", false)};
        boolean[] exe22= {SP.getBoolean("dia22", false)};
        boolean[] exe23= {SP.getBoolean("dia23", false)};
        boolean[] exe24= {SP.getBoolean("dia24", false)};
        boolean[] exe25= {SP.getBoolean("dia25", false)};
        boolean[] exe26= {SP.getBoolean("dia26", false)};
        boolean[] exe27= {SP.getBoolean("dia27", false)};
        boolean[] exe28= {SP.getBoolean("dia28", false)};

        // The first true flag in day order wins, so if days 3 and 5 are both true, day 3 is used.
        // If none is true, the instance fields stay null and duration keeps whatever a previous
        // instance stored.
        if (exe1[0]) {
            title = Dia01.exerciseTitle15;
            description = Dia01.exerciseDesc15;
            gifUrl = Dia01.exerciseGif15;
            videoUrl = Dia01.exerciseVideo15;
            duration = Dia01.exerciseSeconds;

        } else if (exe2[0]) {
            title = Dia02.title15;
            description = Dia02.desc15;
            gifUrl = Dia02.gif15;
            videoUrl = Dia02.video15;
            duration = Dia02.secsPerExercise;
            
        } else if (exe3[0]) {
            title = Dia03.exerciseTitle15;
            description = Dia03.exerciseDesc15;
            gifUrl = Dia03.exerciseGif15;
            videoUrl = Dia03.exerciseVideo15;
            duration = Dia03.exerciseSeconds;

        } else if (exe4[0]) {
            title = Dia04.exercise15Title;
            description = Dia04.exercise15Desc;
            gifUrl = Dia04.exercise15Gif;
            videoUrl = Dia04.exercise15Video;
            duration = Dia04.exerciseSeconds;

        } else if (exe5[0]) {
            title = Dia05.title15;
            description = Dia05.desc15Text;
            gifUrl = Dia05.gif15Url;
            videoUrl = Dia05.video15Url;
            duration = Dia05.exerciseSeconds;

        } else if (exe6[0]) {
            title = Dia06.exerciseTitle15;
            description = Dia06.exerciseDesc15;
            gifUrl = Dia06.exerciseGifUrl15;
            videoUrl = Dia06.exerciseVideoUrl15;
            duration = Dia06.exerciseSeconds;

        } else if (exe7[0]) {
            title = Dia07.exerciseTitle15;
            description = Dia07.exerciseDesc15;
            gifUrl = Dia07.exerciseGif15;
            videoUrl = Dia07.exerciseVideo15;
            duration = Dia07.exerciseSecs;

        } else if (exe8[0]) {
            title = Dia08.title15;
            description = Dia08.description15;
            gifUrl = Dia08.gifName15;
            videoUrl = Dia08.videoName15;
            duration = Dia08.restTimeEx;

        } else if (exe9[0]) {
            title = Dia09.exercise15Title;
            description = Dia09.exercise15Desc;
            gifUrl = Dia09.exercise15Gif;
            videoUrl = Dia09.exercise15Video;
            duration = Dia09.exerciseSeconds;

        } else if (exe10[0]) {
            title = Dia10.title15;
            description = Dia10.desc15;
            gifUrl = Dia10.gif15;
            videoUrl = Dia10.video15;
            duration = Dia10.exerciseSeconds;

        } else if (exe11[0]) {
            title = Dia11.title15;
            description = Dia11.desc15;
            gifUrl = Dia11.gifPath15;
            videoUrl = Dia11.video15;
            duration = Dia11.exerciseSeconds;

        } else if (exe12[0]) {
            title = Dia12.exerciseTitle15;
            description = Dia12.exerciseDesc15;
            gifUrl = Dia12.exerciseGif15;
            videoUrl = Dia12.exerciseVideo15;
            duration = Dia12.exerciseSeconds;

        } else if (exe13[0]) {
            title = Dia13.ex15Title;
            description = Dia13.ex15Desc;
            gifUrl = Dia13.ex15Gif;
            videoUrl = Dia13.ex15Video;
            duration = Dia13.exerciseSeconds;

        } else if (exe14[0]) {
            title = Dia14.ex15Title;
            description = Dia14.ex15Desc;
            gifUrl = Dia14.ex15Gif;
            videoUrl = Dia14.ex15Video;
            duration = Dia14.exerciseSeconds;

        } else if (exe15[0]) {
            title = Dia15.title15;
            description = Dia15.desc15;
            gifUrl = Dia15.gif15;
            videoUrl = Dia15.video15;
            duration = Dia15.exerciseSeconds;

        } else if (exe16[0]) {
            title = Dia16.title15;
            description = Dia16.desc15;
            gifUrl = Dia16.gif15;
            videoUrl = Dia16.video15;
            duration = Dia16.exerciseSeconds;

        } else if (exe17[0]) {
            title = Dia17.exercise15Title;
            description = Dia17.exercise15Desc;
            gifUrl = Dia17.exercise15Gif;
            videoUrl = Dia17.exercise15Video;
            duration = Dia17.exerciseSeconds;

        } else if (exe18[0]) {
            title = Dia18.exercise15Title;
            description = Dia18.exercise15Desc;
            gifUrl = Dia18.exercise15Gif;
            videoUrl = Dia18.exercise15Video;
            duration = Dia18.exerciseSeconds;

        } else if (exe19[0]) {
            title = Dia19.title15;
            description = Dia19.desc15;
            gifUrl = Dia19.gifUrl15;
            videoUrl = Dia19.videoKey15;
            duration = Dia19.exerciseSecs;

        } else if (exe20[0]) {
            title = Dia20.exerciseTitle15;
            description = Dia20.exerciseDesc15;
            gifUrl = Dia20.exerciseGif15;
            videoUrl = Dia20.exerciseVideo15;
            duration = Dia20.exerciseSeconds;

        } else if (exe21[0]) {
            title = Dia21.exerciseTitle15;
            description = Dia21.exerciseDesc15;
            gifUrl = Dia21.exerciseGif15;
            videoUrl = Dia21.exerciseVideo15;
            duration = Dia21.exerciseDurationSecs;

        } else if (exe22[0]) {
            title = Dia22.exercise15Title;
            description = Dia22.exercise15Desc;
            gifUrl = Dia22.exercise15Gif;
            videoUrl = Dia22.exercise15Video;
            duration = Dia22.exerciseSeconds;

        } else if (exe23[0]) {
            title = Dia23.exercise15Title;
            description = Dia23.exercise15Description;
            gifUrl = Dia23.exercise15Gif;
            videoUrl = Dia23.exercise15Video;
            duration = Dia23.exerciseSeconds;

        } else if (exe24[0]) {
            title = Dia24.ex15Title15;
            description = Dia24.ex15Desc15;
            gifUrl = Dia24.ex15Gif15;
            videoUrl = Dia24.ex15Video15;
            duration = Dia24.exSeconds1;

        } else if (exe25[0]) {
            title = Dia25.exerciseTitle15;
            description = Dia25.exerciseDesc15;
            gifUrl = Dia25.exerciseGif15;
            videoUrl = Dia25.exerciseVideo15;
            duration = Dia25.workSeconds;

        } else if (exe26[0]) {
            title = Dia26.exercise15Title;
            description = Dia26.exercise15Desc;
            gifUrl = Dia26.exercise15Gif;
            videoUrl = Dia26.exercise15Video;
            duration = Dia26.exerciseSeconds;

        } else if (exe27[0]) {
            title = Dia27.exerciseTitle15;
            description = Dia27.exerciseDesc15;
            gifUrl = Dia27.gifUrl15;
            videoUrl = Dia27.videoUrl15;
            duration = Dia27.exerciseSeconds;

        } else if (exe28[0]) {
            title = Dia28.exerciseTitle15;
            description = Dia28.exerciseDesc15;
            gifUrl = Dia28.exerciseGifUrl15;
            videoUrl = Dia28.exerciseVideoUrl15;
            duration = Dia28.exerciseSeconds;

        }


        // set TextViews
        TextView titleTv = view.findViewById(R.id.titulo);
        titleTv.setText(title);

        // ➔ Inicializar tu GifImageView
        gifView = view.findViewById(R.id.gifImageView);

        // Glide loads gifUrl into gifView in the background; the rest of the screen is set up
        // without waiting for the image.
        Glide.with(this).load(gifUrl).into(gifView);

        // Snapshots of the chosen exercise data that the info handler sends as extras to the
        // detail activity.
        final String titleExtra = title;
        final String descriptionExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        // A separate ImageView given a fixed icon; the height of 100 is in pixels, not dp.
        ImageView gifImageView = view.findViewById(R.id.ejer15);
        gifImageView.setImageResource(R.drawable.ic_tool_8);
        gifImageView.getLayoutParams().height=100;

        LinearLayout info=view.findViewById(R.id.info);
        // Opening details pauses the countdown: the running timer cancels itself at its next tick.
        // onStart does not clear paused, so after returning the user must press continue to
        // resume.
        info.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gifView.stopAnimation();
                paused=true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titleExtra);
                myIntent.putExtra("desc", descriptionExtra);
                myIntent.putExtra("gif", gifExtra);
                myIntent.putExtra("video", videoExtra);
                startActivity(myIntent);
            }
        });

        // setup prefs & timer
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if duration is null or not a decimal integer; "30" gives
        // 30.
        durationSec = Integer.parseInt(duration);

        // continue button
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes by building a new timer from remainingMillis instead of restarting the old one.
        // Because the old timer is cancelled first, a tap while running restarts from the last
        // recorded tick. A tap before the first tick starts from 0, since remainingMillis is still
        // 0.
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                if (timer != null) {
                    timer.cancel();
                }
                // Same callbacks as the first timer below, but counting down from the saved time
                // left.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            // Detiene el intervalo anterior
                            cancel();
                        } else {
                            // Whole seconds, truncated: 12900 ms left shows 12.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full duration still left: millis / (durationSec * 10)
                            // equals millis * 100 / (durationSec * 1000). With durationSec 30 and
                            // 15000 ms left it gives 15000 / 300 = 50. durationSec must be above
                            // zero, as it is the divisor.
                            int progress = (int) (millisUntilFinished / (durationSec * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override public void onFinish() {
                        // Returns quietly when paused or skipped, so a run that was paused or left
                        // never reaches the end screen.
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();

                    }

                };
                timer.start();

                // The resume cue is spoken after the new timer has already started.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    tts.speak(text);

                }
            }
        });


        // pause button
        ImageView pausa = view.findViewById(R.id.pausa);
        // Only stops the GIF and sets the flag; the timer is cancelled by its own next tick, so
        // remainingMillis keeps the last value a tick recorded, at most one 100 ms interval
        // behind.
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    tts.speak(text);

                }
                paused = true;
            }
        });

        // skip back button to pause screen
        ImageView left = view.findViewById(R.id.left);
        // Sets both flags so the running timer cancels itself and its onFinish does nothing. Then
        // it speaks the pause string joined directly to the title, with no separator, and shows
        // PauseFragment3.
        left.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    tts.speak(text + title);

                }
                PauseFragment3 nextFrag= new PauseFragment3();
                replaceFragment(nextFrag);
            }
        });

        // skip forward button (disabled)
        ImageView right = view.findViewById(R.id.right);
        // Hidden, so back is the only way off this screen before the countdown ends.
        right.setVisibility(View.GONE);

        // progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar, whose value shrinks as time runs out, draws from the
        // opposite side.
        progressBar.setRotation(180);
        // timer text
        timerText = view.findViewById(R.id.timer);

        // Set up speech output for spoken cues
        tts = new SpeechHelper();
        // Must run before the first timer can finish, since onTimerFinished speaks through tts.
        tts.init(getContext());



        // Start the timer
        long millisInFuture = durationSec * 1000;
        // Ticks every 100 ms, so the text and bar update ten times a second and a pause is noticed
        // within one interval.
        long countDownInterval = 100;
        // timer is null on a new instance. When onCreateView runs again on the same fragment, this
        // cancels the timer from the earlier view so it stops updating.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
            @Override public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    // Detiene el intervalo anterior
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSec * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();

            }

        };
        timer.start();


        return view;

    }


    /**
     * Leaving the screen pauses the countdown through the shared flag, so the timer cancels at its
     * next tick. Nothing here or in onStart clears paused, so the user resumes with continue.
     */
    @Override public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused=true;

    }

    /**
     * Restarts the GIF each time the fragment becomes visible, including after the detail screen,
     * even though the countdown stays paused.
     */
    @Override public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * Stops the animation while the fragment is not visible; onStart starts it again.
     */
    @Override public void onStop() {
        super.onStop();
        // Stop GIF animation
        gifView.stopAnimation();
    }

    //Method for changing current fragment inside activity
    public void replaceFragment(Fragment fragment)
    {
        //Begin and commit a transaction
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // Swaps whatever is in content_main for the given fragment, using the manager that holds
        // this fragment. No back stack entry is added, so this screen is not kept to return to.
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction to run later rather than running it at once.
        transaction.commit();
    }
}
