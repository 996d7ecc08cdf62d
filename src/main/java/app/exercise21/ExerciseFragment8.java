/*
 * Runs one timed exercise screen of a 28-day plan: onCreateView reads day flags from the
 * "EstPlan2" preferences, picks the first day whose flag is set, and copies that day class's
 * static title, description, GIF, video, next-title and duration values into fields. It shows the
 * title and GIF, then starts a countdown that updates a seconds label and a progress bar every 100
 * ms. The paused and navigating flags are shared by the listeners, lifecycle callbacks and every
 * timer; setting either makes the running timer cancel itself on its next tick. When time runs
 * out, or the user taps left or right, an optional spoken cue plays and a pause fragment replaces
 * this one.
 */
package app.exercise21;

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

import app.pause8.ExercisePauseFragment5;
import app.pause8.PauseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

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

/**
 * Keeps the countdown state in instance fields that the button listeners, the timers and the
 * lifecycle callbacks all read and write.
 */
public class ExerciseFragment8 extends Fragment {

    /**
     * Static, so one value is shared by every instance and by any class that reads it;
     * onCreateView overwrites it from the selected day and then parses it as whole seconds, so
     * "30" gives 30.
     */
    public static String duration;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private SpeechHelper voice = null;
    private SharedPreferences prefs;

    /**
     * Parsed from duration; it sets the first timer's length (seconds times 1000 ms) and the
     * progress scale used by every tick.
     */
    private int durationSeconds;
    /**
     * Set by pause, info, left, right and onPause; any timer that ticks while it is true cancels
     * itself, and its finish is ignored.
     */
    private boolean paused = false;
    /**
     * The one timer this fragment keeps; both places that start a timer cancel the one stored here
     * first, so two timers do not drive the same views.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only by left and right, which leave the screen; like paused, it stops the timer on its
     * next tick and blocks onFinish, and continue clears it.
     */
    private boolean navigating = false;
    /**
     * Last millisUntilFinished from a tick that was not cancelled; the tick that cancels does not
     * update it, so a resume starts from the time last shown.
     */
    private long remainingMillis = 0;

    /**
     * Filled from the selected day class; they stay at their earlier values, null on a fresh
     * instance, if no day flag is true.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String instruction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Plan progress flags come from the "EstPlan2" file, not from the default preferences used
        // later for the voice and beep settings.
        SharedPreferences getPrefsPlanes = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        // dia01 defaults to true and the rest to false, so with no stored flags the first day is
        // chosen; each one-element array is only read through index 0.
        boolean[] selectDia01 = {getPrefsPlanes.getBoolean("dia01", true)};
        boolean[] selectDia02 = {getPrefsPlanes.getBoolean("dia02", false)};
        boolean[] selectDia03 = {getPrefsPlanes.getBoolean("dia03", false)};
        boolean[] selectDia04 = {getPrefsPlanes.getBoolean("dia04", false)};
        boolean[] selectDia05 = {getPrefsPlanes.getBoolean("dia05", false)};
        boolean[] selectDia06 = {getPrefsPlanes.getBoolean("dia06", false)};
        boolean[] selectDia07 = {getPrefsPlanes.getBoolean("dia07", false)};
        boolean[] selectDia08 = {getPrefsPlanes.getBoolean("dia08", false)};
        boolean[] selectDia09 = {getPrefsPlanes.getBoolean("dia09", false)};
        boolean[] selectDia10 = {getPrefsPlanes.getBoolean("dia10", false)};
        boolean[] selectDia11 = {getPrefsPlanes.getBoolean("dia11", false)};
        boolean[] selectDia12 = {getPrefsPlanes.getBoolean("dia12", false)};
        boolean[] selectDia13 = {getPrefsPlanes.getBoolean("dia13", false)};
        boolean[] selectDia14 = {getPrefsPlanes.getBoolean("dia14", false)};
        boolean[] selectDia15 = {getPrefsPlanes.getBoolean("dia15", false)};
        boolean[] selectDia16 = {getPrefsPlanes.getBoolean("dia16", false)};
        boolean[] selectDia17 = {getPrefsPlanes.getBoolean("dia17", false)};
        boolean[] selectDia18 = {getPrefsPlanes.getBoolean("dia18", false)};
        boolean[] selectDia19 = {getPrefsPlanes.getBoolean("dia19", false)};
        boolean[] selectDia20 = {getPrefsPlanes.getBoolean("dia20", false)};
        boolean[] selectDia21 = {getPrefsPlanes.getBoolean("dia21", false)};
        boolean[] selectDia22 = {getPrefsPlanes.getBoolean("dia22", false)};
        boolean[] selectDia23 = {getPrefsPlanes.getBoolean("dia23", false)};
        boolean[] selectDia24 = {getPrefsPlanes.getBoolean("dia24", false)};
        boolean[] selectDia25 = {getPrefsPlanes.getBoolean("dia25", false)};
        boolean[] selectDia26 = {getPrefsPlanes.getBoolean("dia26", false)};
        boolean[] selectDia27 = {getPrefsPlanes.getBoolean("dia27", false)};
        boolean[] selectDia28 = {getPrefsPlanes.getBoolean("dia28", false)};

        // The chain takes the first day whose flag is true, so if several are set the lowest
        // number wins; with dia03 and dia07 both true, Dia03 is used. Each branch copies the same
        // six values from fields whose names differ per day class.
        if(selectDia01[0]) {
            title = Dia01.exerciseTitle3;
            description = Dia01.exerciseDesc3;
            gifUrl = Dia01.exerciseGif3;
            videoUrl = Dia01.exerciseVideo3;
            // instruction takes the title field after this exercise's; it is spoken when the right
            // button is tapped or the timer ends.
            instruction = Dia01.exerciseTitle4;
            duration = Dia01.exerciseTime;

        }else if(selectDia02[0]) {
            title = Dia02.exerciseTitle3;
            description = Dia02.exerciseDesc3;
            gifUrl = Dia02.gifUrl3;
            videoUrl = Dia02.videoUrl3;
            instruction = Dia02.exerciseTitle4;
            duration = Dia02.exerciseSeconds;

        }else if(selectDia03[0]) {
            title = Dia03.exerciseTitle3;
            description = Dia03.exerciseDesc3;
            gifUrl = Dia03.exerciseGif3;
            videoUrl = Dia03.exerciseVideo3;
            instruction = Dia03.exerciseTitle4;
            duration = Dia03.exerciseSeconds;

        }else if(selectDia04[0]) {
            title = Dia04.exerciseTitle3;
            description = Dia04.exerciseDesc3;
            gifUrl = Dia04.exerciseGif3;
            videoUrl = Dia04.exerciseVideo3;
            instruction = Dia04.exerciseTitle4;
            duration = Dia04.exerciseSeconds;

        }else if(selectDia05[0]) {
            title = Dia05.exerciseTitle3;
            description = Dia05.exerciseDesc3;
            gifUrl = Dia05.exerciseGif3;
            videoUrl = Dia05.exerciseVideo3;
            instruction = Dia05.exerciseTitle4;
            duration = Dia05.exerciseSeconds;

        }else if(selectDia06[0]) {
            title = Dia06.titleExercise03;
            description = Dia06.descExercise03;
            gifUrl = Dia06.gifExercise03;
            videoUrl = Dia06.videoExercise03;
            instruction = Dia06.titleExercise04;
            duration = Dia06.exerciseSeconds;

        }else if(selectDia07[0]) {
            title = Dia07.exercise3Title;
            description = Dia07.exercise3Description;
            gifUrl = Dia07.exercise3Gif;
            videoUrl = Dia07.exercise3Video;
            instruction = Dia07.exercise4Title;
            duration = Dia07.exerciseSeconds;

        }else if(selectDia08[0]) {
            title = Dia08.title03;
            description = Dia08.desc03;
            gifUrl = Dia08.gif03;
            videoUrl = Dia08.video03;
            instruction = Dia08.title04;
            duration = Dia08.exerciseSeconds;

        }else if(selectDia09[0]) {
            title = Dia09.title03;
            description = Dia09.desc03;
            gifUrl = Dia09.gifUrl03;
            videoUrl = Dia09.videoUrl03;
            instruction = Dia09.title04;
            duration = Dia09.exerciseSeconds;

        }else if(selectDia10[0]) {
            title = Dia10.exerciseTitle03;
            description = Dia10.exerciseDesc03;
            gifUrl = Dia10.exerciseGif03;
            videoUrl = Dia10.exerciseVideo03;
            instruction = Dia10.exerciseTitle04;
            duration = Dia10.exerciseSeconds;

        }else if(selectDia11[0]) {
            title = Dia11.exerciseTitle3;
            description = Dia11.exerciseDesc3;
            gifUrl = Dia11.exerciseGif3;
            videoUrl = Dia11.exerciseVideo3;
            instruction = Dia11.exerciseTitle4;
            duration = Dia11.exerciseSeconds;

        }else if(selectDia12[0]) {
            title = Dia12.exerciseTitle3;
            description = Dia12.exerciseDesc3;
            gifUrl = Dia12.exerciseGif3;
            videoUrl = Dia12.exerciseVideo3;
            instruction = Dia12.exerciseTitle4;
            duration = Dia12.exerciseSeconds;

        }else if(selectDia13[0]) {
            title = Dia13.exerciseTitle03;
            description = Dia13.exerciseDesc03;
            gifUrl = Dia13.exerciseGif03;
            videoUrl = Dia13.exerciseVideo03;
            instruction = Dia13.exerciseTitle04;
            duration = Dia13.exerciseSeconds;

        }else if(selectDia14[0]) {
            title = Dia14.title3;
            description = Dia14.desc3;
            gifUrl = Dia14.gif3;
            videoUrl = Dia14.video3;
            instruction = Dia14.title4;
            duration = Dia14.exerciseSeconds;

        }else if(selectDia15[0]) {
            title = Dia15.title03;
            description = Dia15.desc03;
            gifUrl = Dia15.gifUrl03;
            videoUrl = Dia15.videoUrl03;
            instruction = Dia15.title04;
            duration = Dia15.exerciseSeconds;

        }else if(selectDia16[0]) {
            title = Dia16.title03;
            description = Dia16.desc03;
            gifUrl = Dia16.gif03;
            videoUrl = Dia16.video03;
            instruction = Dia16.title04;
            duration = Dia16.exerciseSeconds;

        }else if(selectDia17[0]) {
            title = Dia17.titleEx03;
            description = Dia17.descEx03;
            gifUrl = Dia17.gifEx03;
            videoUrl = Dia17.videoEx03;
            instruction = Dia17.titleEx04;
            duration = Dia17.exerciseSeconds;

        }else if(selectDia18[0]) {
            title = Dia18.title03;
            description = Dia18.desc03;
            gifUrl = Dia18.gif03;
            videoUrl = Dia18.video03;
            instruction = Dia18.title04;
            duration = Dia18.exerciseSeconds;

        }else if(selectDia19[0]) {
            title = Dia19.exerciseTitle03;
            description = Dia19.exerciseDesc03;
            gifUrl = Dia19.exerciseGif03;
            videoUrl = Dia19.exerciseVideo03;
            instruction = Dia19.exerciseTitle04;
            duration = Dia19.exerciseSeconds;

        }else if(selectDia20[0]) {
            title = Dia20.exerciseTitle3;
            description = Dia20.exerciseDesc3;
            gifUrl = Dia20.gifUrl3;
            videoUrl = Dia20.videoUrl3;
            instruction = Dia20.exerciseTitle4;
            duration = Dia20.exerciseSeconds;

        }else if(selectDia21[0]) {
            title = Dia21.title3;
            description = Dia21.desc3;
            gifUrl = Dia21.gif3;
            videoUrl = Dia21.video3;
            instruction = Dia21.title4;
            duration = Dia21.exerciseSeconds;

        }else if(selectDia22[0]) {
            title = Dia22.exerciseTitle03;
            description = Dia22.exerciseDesc03;
            gifUrl = Dia22.exerciseGif03;
            videoUrl = Dia22.exerciseVideo03;
            instruction = Dia22.exerciseTitle04;
            duration = Dia22.exerciseSeconds;

        }else if(selectDia23[0]) {
            title = Dia23.exerciseTitle3;
            description = Dia23.exerciseDesc3;
            gifUrl = Dia23.exerciseGif3;
            videoUrl = Dia23.exerciseVideo3;
            instruction = Dia23.exerciseTitle4;
            duration = Dia23.exerciseSeconds;

        }else if(selectDia24[0]) {
            // Dia24 supplies this step from its exercise8 and exercise9 fields rather than the
            // third and fourth fields the other days use.
            title = Dia24.exercise8Title;
            description = Dia24.exercise8Desc;
            gifUrl = Dia24.exercise8Gif;
            videoUrl = Dia24.exercise8Video;
            instruction = Dia24.exercise9Title;
            duration = Dia24.exerciseSeconds;

        }else if(selectDia25[0]) {
            title = Dia25.exerciseTitle03;
            description = Dia25.exerciseDesc03;
            gifUrl = Dia25.exerciseGif03;
            videoUrl = Dia25.exerciseVideo03;
            instruction = Dia25.exerciseTitle04;
            duration = Dia25.exerciseSeconds;

        }else if(selectDia26[0]) {
            title = Dia26.title03;
            description = Dia26.desc03;
            gifUrl = Dia26.gifUrl03;
            videoUrl = Dia26.videoUrl03;
            instruction = Dia26.title04;
            duration = Dia26.exerciseSecs;

        }else if(selectDia27[0]) {
            title = Dia27.title3;
            description = Dia27.desc3;
            gifUrl = Dia27.gif3;
            videoUrl = Dia27.video3;
            instruction = Dia27.title4;
            duration = Dia27.timeEx;

        }else if(selectDia28[0]) {
            title = Dia28.exercise3Title;
            description = Dia28.exercise3Desc;
            gifUrl = Dia28.exercise3Gif;
            videoUrl = Dia28.exercise3Video;
            instruction = Dia28.exercise4Title;
            duration = Dia28.exerciseSeconds;

        }

        TextView titleText = (TextView) rootView.findViewById(R.id.titulo);
        titleText.setText(title);

        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl into the GifImageView; the lifecycle and button handlers
        // start and stop the animation on this same view.
        Glide.with(this).load(gifUrl).into(gifView);

        // These locals fix the values the listeners send and speak to those chosen here, since
        // anonymous classes may only capture effectively final locals.
        String finalTitle = title;
        String finalDesc = description;
        String finalGif = gifUrl;
        String finalVideo = videoUrl;

        ImageView exerciseImage = (ImageView) rootView.findViewById(R.id.ejer3);
        exerciseImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = exerciseImage.getLayoutParams();
        // LayoutParams sizes are in pixels, so this is 100 px.
        layoutParams.height = 100;
        LinearLayout gotoInfoButton = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening the detail screen sets paused, so the running timer cancels on its next tick;
        // after returning, the countdown stays stopped until continue is tapped.
        gotoInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // The detail activity receives the four values under the keys "titulo", "desc",
                // "gif" and "video".
                Intent nextActivity = new Intent(getContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", finalTitle);
                nextActivity.putExtra("desc", finalDesc);
                nextActivity.putExtra("gif", finalGif);
                nextActivity.putExtra("video", finalVideo);
                startActivity(nextActivity);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if duration is not plain integer text, such as "30s" or
        // null.
        durationSeconds = Integer.parseInt(duration);

        ImageView continueLink03 = (ImageView) rootView.findViewById(R.id.continuar);
        // Resuming starts a new timer from remainingMillis rather than restarting the old one,
        // which is cancelled before the new one starts. remainingMillis is 0 until the
        // first tick runs. Resuming before any tick therefore starts a timer with nothing left to
        // run.
        continueLink03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // Same body as the first timer below; the tick arithmetic is explained there.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress07 = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress07);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        onTimerFinished();
                    }
                };

                // Cancelling the earlier timer keeps a second continue tap from leaving two timers
                // running side by side.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                // Voice cues are on unless "voz" is stored as false; voice is created later in
                // onCreateView, but before any tap can reach this listener.
                if (prefs.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    voice.speak(msg);
                }
            }
        });

        ImageView pauseLink03 = (ImageView) rootView.findViewById(R.id.pausa);
        // Pause only sets the flag: the timer stops at its next tick, up to 100 ms later, and
        // remainingMillis keeps the value from the last full tick.
        pauseLink03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    voice.speak(msg);
                }
                paused = true;
            }
        });

        ImageView leftLink03 = (ImageView) rootView.findViewById(R.id.left);
        // Left and right set both flags before replacing the fragment, so neither a later tick nor
        // the finish of the running timer can trigger a second replacement.
        leftLink03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    // The cue joins the pausa string with this exercise's title, while the right
                    // button and onTimerFinished use instruction.
                    voice.speak(msg + finalTitle);
                }
                // Left moves to ExercisePauseFragment5; right and the timer's end move to
                // PauseFragment3.
                replaceFragment(new ExercisePauseFragment5());
            }
        });

        ImageView rightLink02 = (ImageView) rootView.findViewById(R.id.right);
        rightLink02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    voice.speak(msg + instruction);
                }
                replaceFragment(new PauseFragment3());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar is drawn from the opposite end, so as progress falls the
        // filled part shrinks toward that end.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);
        // Created here, after the listeners are set, which works because no listener can run
        // before onCreateView returns.
        voice = new SpeechHelper();
        voice.init(getContext());

        // The first timer covers the full duration with a tick every 100 ms; for 30 seconds it
        // starts at 30000 ms.
        TickCountdownTimer timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                // Integer division truncates, so 2999 ms left shows "2" and the label reads "0"
                // through the last second.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Dividing by durationSeconds * 10 turns remaining milliseconds into a share of
                // the full time from 0 to 100: for 30 s and 15000 ms left, 15000 / 300 = 50.
                int progress08 = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress08);
                // Stored after the display update, so continue resumes from the time last shown.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A finish that arrives after pause or navigation is dropped, so a paused exercise
                // does not advance and the screen is not replaced twice.
                if (paused || navigating) {
                    return;
                }
                onTimerFinished();
            }
        };

        // countdown is non-null here only if this instance built its view before; that older timer
        // is cancelled before the new one starts.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();  // pausa animación
        // The timer then cancels itself at its next tick whenever the fragment leaves the
        // foreground, and nothing restarts it on resume; the user must tap continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF each time the fragment becomes visible, even while the countdown stays
        // paused after onPause.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopped again here in case the view is hidden without onPause having stopped it since
        // the last onStart.
        gifView.stopAnimation();
    }

    /**
     * Sets the bar to 0 so it reads empty wherever the last tick left it, beeps unless "pito" is
     * stored as false, speaks the next instruction if voice is on, then replaces this fragment.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            voice.speak(msg + instruction);
        }
        replaceFragment(new PauseFragment3());
    }
    /**
     * Swaps what the content_main container shows through the parent fragment manager; the
     * transaction is not added to the back stack, and commit() schedules the change rather than
     * applying it at once.
     */
    public void replaceFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
