/*
 * Runs one timed exercise screen of a 28-day plan. onCreateView picks the first day flagged true
 * in the "EstPlan2" preferences and copies that day's exercise data into fields. It then shows the
 * title and GIF and starts a countdown that drives the timer text and progress bar. The paused and
 * leaving flags are shared by every click handler and by each timer's callbacks: setting either
 * one makes the running timer cancel itself and skip onTimeUp. A tick stores its time in
 * remainingMillis so the resume button can restart from there. Time-up and the right arrow lead to
 * ExercisePauseFragment7; the left arrow leads to ExercisePauseFragment6.
 */
package app.exercise21;

import android.app.Activity;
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

import app.pause8.ExercisePauseFragment6;
import app.pause8.ExercisePauseFragment7;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseFragment10 extends Fragment {


    /**
     * Created and initialised near the end of onCreateView; the click handlers and onTimeUp speak
     * through it, and they can only run after the view is returned.
     */
    private SpeechHelper speaker = null;
    private GifImageView gifView;
    /**
     * Set by pause, the info button, both arrows and onPause, and cleared only by resume; a true
     * value makes the next tick cancel the timer.
     */
    private boolean paused = false;
    /**
     * Holds whichever countdown is current; resume and onCreateView cancel the old one before
     * replacing it, so two timers never tick together.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by the arrow handlers so that a timer still running after the fragment is replaced
     * neither updates views nor calls onTimeUp.
     */
    private boolean leaving = false;

    private SharedPreferences preferences;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Written by every tick that runs while neither flag is set; it stays 0 until the first such
     * tick.
     */
    private long remainingMillis = 0; // state for resume
    /**
     * Parsed once from duration; it also serves as the divisor in the progress formula.
     */
    private int totalSeconds;

    String gifUrl;
    String videoUrl;
    String description;
    String title;
    String speechText;
    /**
     * Static, so it is shared by all instances and keeps the last value assigned by any of them
     * when no day branch runs.
     */
    public static String duration;


    /**
     * Reached only from onFinish when neither flag is set. It forces the bar to 0 because the last
     * tick may have left a small value. It beeps if "pito" is on and speaks the pause string plus
     * speechText if "voz" is on. Then it moves on to the same fragment as the right arrow.
     */
    private void onTimeUp() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String testo = getResources().getString(R.string.pausa);
            speaker.speak(testo + speechText);
        }
        replaceFragment(new ExercisePauseFragment7());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        final TextView textView = v.findViewById(R.id.titulo);
        SharedPreferences sp = getActivity().getSharedPreferences("EstPlan2", Activity.MODE_PRIVATE);

        // Only "dia01" defaults to true, so with no stored values day 1 is used. If every key is
        // stored false, no branch runs: title and the URLs stay null and duration keeps its old
        // static value.
        final boolean[] di = new boolean[28];
        di[0] = sp.getBoolean("dia01", true);
        di[1] = sp.getBoolean("dia02", false);
        di[2] = sp.getBoolean("dia03", false);
        di[3] = sp.getBoolean("dia04", false);
        di[4] = sp.getBoolean("dia05", false);
        di[5] = sp.getBoolean("dia06", false);
        di[6] = sp.getBoolean("dia07", false);
        di[7] = sp.getBoolean("dia08", false);
        di[8] = sp.getBoolean("dia09", false);
        di[9] = sp.getBoolean("dia10", false);
        di[10] = sp.getBoolean("dia11", false);
        di[11] = sp.getBoolean("dia12", false);
        di[12] = sp.getBoolean("dia13", false);
        di[13] = sp.getBoolean("dia14", false);
        di[14] = sp.getBoolean("dia15", false);
        di[15] = sp.getBoolean("dia16", false);
        di[16] = sp.getBoolean("dia17", false);
        di[17] = sp.getBoolean("dia18", false);
        di[18] = sp.getBoolean("dia19", false);
        di[19] = sp.getBoolean("dia20", false);
        di[20] = sp.getBoolean("dia21", false);
        di[21] = sp.getBoolean("dia22", false);
        di[22] = sp.getBoolean("dia23", false);
        di[23] = sp.getBoolean("dia24", false);
        di[24] = sp.getBoolean("dia25", false);
        di[25] = sp.getBoolean("dia26", false);
        di[26] = sp.getBoolean("dia27", false);
        di[27] = sp.getBoolean("dia28", false);


        // The first true flag wins; with dia01 and dia05 both true, day 1 is chosen. Each branch
        // copies a title, description, GIF and video URL, a second title used as speechText, and
        // the duration string from that day's class. The field names differ per class, and Dia24
        // uses its exercise12/exercise13 fields.
        if (di[0]) {
            title = Dia01.exerciseTitle5;
            description = Dia01.exerciseDesc5;
            gifUrl = Dia01.exerciseGif5;
            videoUrl = Dia01.exerciseVideo5;
            speechText = Dia01.exerciseTitle6;
            duration = Dia01.exerciseTime;
        } else if (di[1]) {
            title = Dia02.exerciseTitle5;
            description = Dia02.exerciseDesc5;
            gifUrl = Dia02.gifUrl5;
            videoUrl = Dia02.videoUrl5;
            speechText = Dia02.exerciseTitle6;
            duration = Dia02.exerciseSeconds;
        } else if (di[2]) {
            title = Dia03.exerciseTitle5;
            description = Dia03.exerciseDesc5;
            gifUrl = Dia03.exerciseGif5;
            videoUrl = Dia03.exerciseVideo5;
            speechText = Dia03.exerciseTitle6;
            duration = Dia03.exerciseSeconds;
        } else if (di[3]) {
            title = Dia04.exerciseTitle5;
            description = Dia04.exerciseDesc5;
            gifUrl = Dia04.exerciseGif5;
            videoUrl = Dia04.exerciseVideo5;
            speechText = Dia04.exerciseTitle6;
            duration = Dia04.exerciseSeconds;
        } else if (di[4]) {
            title = Dia05.exerciseTitle5;
            description = Dia05.exerciseDesc5;
            gifUrl = Dia05.exerciseGif5;
            videoUrl = Dia05.exerciseVideo5;
            speechText = Dia05.exerciseTitle6;
            duration = Dia05.exerciseSeconds;
        } else if (di[5]) {
            title = Dia06.titleExercise05;
            description = Dia06.descExercise05;
            gifUrl = Dia06.gifExercise05;
            videoUrl = Dia06.videoExercise05;
            speechText = Dia06.titleExercise06;
            duration = Dia06.exerciseSeconds;
        } else if (di[6]) {
            title = Dia07.exercise5Title;
            description = Dia07.exercise5Description;
            gifUrl = Dia07.exercise5Gif;
            videoUrl = Dia07.exercise5Video;
            speechText = Dia07.exercise6Title;
            duration = Dia07.exerciseSeconds;
        } else if (di[7]) {
            title = Dia08.title05;
            description = Dia08.desc05;
            gifUrl = Dia08.gif05;
            videoUrl = Dia08.video05;
            speechText = Dia08.title06;
            duration = Dia08.exerciseSeconds;
        } else if (di[8]) {
            title = Dia09.title05;
            description = Dia09.desc05;
            gifUrl = Dia09.gifUrl05;
            videoUrl = Dia09.videoUrl05;
            speechText = Dia09.title06;
            duration = Dia09.exerciseSeconds;
        } else if (di[9]) {
            title = Dia10.exerciseTitle05;
            description = Dia10.exerciseDesc05;
            gifUrl = Dia10.exerciseGif05;
            videoUrl = Dia10.exerciseVideo05;
            speechText = Dia10.exerciseTitle06;
            duration = Dia10.exerciseSeconds;
        } else if (di[10]) {
            title = Dia11.exerciseTitle5;
            description = Dia11.exerciseDesc5;
            gifUrl = Dia11.exerciseGif5;
            videoUrl = Dia11.exerciseVideo5;
            speechText = Dia11.exerciseTitle6;
            duration = Dia11.exerciseSeconds;
        } else if (di[11]) {
            title = Dia12.exerciseTitle5;
            description = Dia12.exerciseDesc5;
            gifUrl = Dia12.exerciseGif5;
            videoUrl = Dia12.exerciseVideo5;
            speechText = Dia12.exerciseTitle6;
            duration = Dia12.exerciseSeconds;
        } else if (di[12]) {
            title = Dia13.exerciseTitle05;
            description = Dia13.exerciseDesc05;
            gifUrl = Dia13.exerciseGif05;
            videoUrl = Dia13.exerciseVideo05;
            speechText = Dia13.exerciseTitle06;
            duration = Dia13.exerciseSeconds;
        } else if (di[13]) {
            title = Dia14.title5;
            description = Dia14.desc5;
            gifUrl = Dia14.gif5;
            videoUrl = Dia14.video5;
            speechText = Dia14.title6;
            duration = Dia14.exerciseSeconds;
        } else if (di[14]) {
            title = Dia15.title05;
            description = Dia15.desc05;
            gifUrl = Dia15.gifUrl05;
            videoUrl = Dia15.videoUrl05;
            speechText = Dia15.title06;
            duration = Dia15.exerciseSeconds;
        } else if (di[15]) {
            title = Dia16.title05;
            description = Dia16.desc05;
            gifUrl = Dia16.gif05;
            videoUrl = Dia16.video05;
            speechText = Dia16.title06;
            duration = Dia16.exerciseSeconds;
        } else if (di[16]) {
            title = Dia17.titleEx05;
            description = Dia17.descEx05;
            gifUrl = Dia17.gifEx05;
            videoUrl = Dia17.videoEx05;
            speechText = Dia17.titleEx06;
            duration = Dia17.exerciseSeconds;
        } else if (di[17]) {
            title = Dia18.title05;
            description = Dia18.desc05;
            gifUrl = Dia18.gif05;
            videoUrl = Dia18.video05;
            speechText = Dia18.title06;
            duration = Dia18.exerciseSeconds;
        } else if (di[18]) {
            title = Dia19.exerciseTitle05;
            description = Dia19.exerciseDesc05;
            gifUrl = Dia19.exerciseGif05;
            videoUrl = Dia19.exerciseVideo05;
            speechText = Dia19.exerciseTitle06;
            duration = Dia19.exerciseSeconds;
        } else if (di[19]) {
            title = Dia20.exerciseTitle5;
            description = Dia20.exerciseDesc5;
            gifUrl = Dia20.gifUrl5;
            videoUrl = Dia20.videoUrl5;
            speechText = Dia20.exerciseTitle6;
            duration = Dia20.exerciseSeconds;
        } else if (di[20]) {
            title = Dia21.title5;
            description = Dia21.desc5;
            gifUrl = Dia21.gif5;
            videoUrl = Dia21.video5;
            speechText = Dia21.title6;
            duration = Dia21.exerciseSeconds;
        } else if (di[21]) {
            title = Dia22.exerciseTitle05;
            description = Dia22.exerciseDesc05;
            gifUrl = Dia22.exerciseGif05;
            videoUrl = Dia22.exerciseVideo05;
            speechText = Dia22.exerciseTitle06;
            duration = Dia22.exerciseSeconds;
        } else if (di[22]) {
            title = Dia23.exerciseTitle5;
            description = Dia23.exerciseDesc5;
            gifUrl = Dia23.exerciseGif5;
            videoUrl = Dia23.exerciseVideo5;
            speechText = Dia23.exerciseTitle6;
            duration = Dia23.exerciseSeconds;
        } else if (di[23]) {
            title = Dia24.exercise12Title;
            description = Dia24.exercise12Desc;
            gifUrl = Dia24.exercise12Gif;
            videoUrl = Dia24.exercise12Video;
            speechText = Dia24.exercise13Title;
            duration = Dia24.exerciseSeconds;
        } else if (di[24]) {
            title = Dia25.exerciseTitle05;
            description = Dia25.exerciseDesc05;
            gifUrl = Dia25.exerciseGif05;
            videoUrl = Dia25.exerciseVideo05;
            speechText = Dia25.exerciseTitle06;
            duration = Dia25.exerciseSeconds;
        } else if (di[25]) {
            title = Dia26.title05;
            description = Dia26.desc05;
            gifUrl = Dia26.gifUrl05;
            videoUrl = Dia26.videoUrl05;
            speechText = Dia26.title06;
            duration = Dia26.exerciseSecs;
        } else if (di[26]) {
            title = Dia27.title5;
            description = Dia27.desc5;
            gifUrl = Dia27.gif5;
            videoUrl = Dia27.video5;
            speechText = Dia27.title6;
            duration = Dia27.timeEx;
        } else if (di[27]) {
            title = Dia28.exercise5Title;
            description = Dia28.exercise5Desc;
            gifUrl = Dia28.exercise5Gif;
            videoUrl = Dia28.exercise5Video;
            speechText = Dia28.exercise6Title;
            duration = Dia28.exerciseSeconds;
        }


        textView.setText(title);
        gifView = v.findViewById(R.id.gifImageView);
        // Glide fetches gifUrl and draws it into the GifImageView; onStart and onStop then drive
        // its animation.
        Glide.with(this).load(gifUrl).into(gifView);
        // Final locals let the anonymous info listener send the values as they stood after the
        // branch chain.
        final String theTitle = title;
        final String theDescription = description;
        final String theGifUrl = gifUrl;
        final String theVideoUrl = videoUrl;
        ImageView ejer5 = v.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer5.getLayoutParams();
        // The height is in pixels, not dp. It is set on the existing params before the view is
        // attached, so the first layout pass uses it.
        layoutParams.height = 100;
        LinearLayout info = v.findViewById(R.id.info);
        // Stops the animation and sets only paused, so the countdown cancels itself on its next
        // tick while leaving stays false. The timer stays stopped after returning from
        // DetailActCls until resume is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent details = new Intent(getContext(), DetailActCls.class);
                details.putExtra("titulo", theTitle);
                details.putExtra("desc", theDescription);
                details.putExtra("gif", theGifUrl);
                details.putExtra("video", theVideoUrl);
                startActivity(details);
            }
        });


        // The default preferences hold the "pito" and "voz" switches, both read with true as
        // default.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Needs duration to hold a decimal integer; a null or non-numeric value makes parseInt
        // throw NumberFormatException and the view is not created.
        totalSeconds = Integer.parseInt(duration);

        // Resume
        v.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags, then starts a new timer from `remainingMillis`. The earlier
                // timer, if any, is cancelled first.
                gifView.startAnimation();
                paused = false;
                leaving = false;
                // Starts from the last ticked time; if no tick has run yet, this is 0.
                long millis = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // Same callback logic as the initial timer, with a 100 ms tick interval.
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !leaving) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining share in percent: totalSeconds 30 and 15000 ms left
                            // gives 15000 / 300 = 50. A totalSeconds of 0 makes the divisor 0 and
                            // the division throws ArithmeticException.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The timer stops itself here, so pausing takes effect within about
                            // one tick interval.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Covers a timer that finishes before any tick sees the flag.
                        if (paused || leaving) {
                            return;
                        }
                        onTimeUp();
                    }
                };
                timer.start();

                // Spoken after the timer has started, so the countdown does not wait for speech.
                if (preferences.getBoolean("voz", true)) {
                    String testo = getResources().getString(R.string.sn_weiter);
                    speaker.speak(testo);
                }
            }
        });

        // Pause
        v.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets paused; the timer stops on its own next tick and remainingMillis keeps
                // the last ticked value for resume.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String testo = getResources().getString(R.string.sn_pause);
                    speaker.speak(testo);
                }
                paused = true;
            }
        });

        // Navigate to previous fragment
        ImageView left = v.findViewById(R.id.left);
        // Sets both flags before replacing the fragment, so the old timer's late callbacks do
        // nothing. The announcement uses title, the current exercise, not speechText.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String testo = getResources().getString(R.string.pausa);
                    speaker.speak(testo + title);
                }
                replaceFragment(new ExercisePauseFragment6());
            }
        });

        // Navigate to next fragment (skip timer)
        ImageView right = v.findViewById(R.id.right);
        // Skips the rest of the countdown and takes the same path as onTimeUp, without the beep
        // and without resetting the progress bar.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String testo = getResources().getString(R.string.pausa);
                    speaker.speak(testo + speechText);
                }
                replaceFragment(new ExercisePauseFragment7());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it drains toward the opposite side as progress
        // falls from 100 toward 0.
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        // init speaker and start timer
        speaker = new SpeechHelper();
        // Must run before the timer starts, because onTimeUp and the handlers speak through this
        // helper.
        speaker.init(getContext());
        // Multiplied as int and then widened: 30 seconds gives 30000 ms. Values above about 2.1
        // million seconds would overflow before widening.
        long l = totalSeconds * 1000;
        // On a fresh instance timer is null. The check matters when the view is recreated on the
        // same instance, so that an earlier countdown is stopped.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(l, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !leaving) {
                    // Integer division truncates, so 2999 ms left shows "2".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    // Uses the same percent formula as the resume timer, so both show the same bar
                    // for the same time left.
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                // Only a countdown left undisturbed reaches this, moving on to the pause screen.
                onTimeUp();
            }
        };
        timer.start();

        return v;
    }


    /**
     * Leaving the screen pauses the countdown, but onResume does not exist here to restart it; the
     * user must press resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;

    }

    /**
     * Only the GIF animation restarts here; the countdown stays stopped while paused is true.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * Pairs with onStart so the GIF does not animate while the fragment is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment in R.id.content_main of the parent manager. There is no addToBackStack
     * call, so Back does not return to this exercise, and commit applies the change
     * asynchronously. onTimeUp and both arrows call it.
     */
    public void replaceFragment(Fragment destFragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, destFragment);
        fragmentTransaction.commit();
    }

}
