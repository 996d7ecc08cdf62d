/*
 * Runs one timed exercise screen. When the view is created it picks the first day flagged in the
 * "EstPlan1" preferences, copies that day's title, description, GIF, video, next title and
 * duration into fields, shows them, and starts a countdown of that many seconds. The countdown,
 * the info, pause, continue, left and right buttons, and the lifecycle callbacks all coordinate
 * through the shared isPaused and skip flags: setting either makes the running timer cancel itself
 * on its next tick and makes its onFinish return without acting. Resuming builds a new timer from
 * remainingTime, the last value a live tick stored. A finished countdown or the right button swaps
 * in ExercisePauseFragment3, while the left button swaps in PauseFragment2, and spoken prompts and
 * the alert sound depend on the "voz" and "pito" default preferences, both on when unset.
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

import app.pause6.ExercisePauseFragment3;
import app.pause6.PauseFragment2;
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
 * Keeps at most one live countdown in the timer field: each place that creates a timer cancels the
 * previous one first, so only the newest updates the views.
 */
public class ExerciseFragment4 extends Fragment {
    /**
     * Filled once in onCreateView from the selected day class and read later by the click handlers
     * and onCountdownFinished; they stay null if no day flag is set.
     */
    String title, desc, gif, video, exerciseTitle;
    /**
     * Duration in seconds as a decimal string, parsed into timerSeconds. Being static, it is
     * shared by every instance and keeps its last assigned value when no day branch matches.
     */
    public static String dur;
    private TextView textViewTimer;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences prefs;
    /**
     * Full exercise length in seconds; it is the base of the progress divisor, so a zero value
     * would make that division throw once ticks arrive.
     */
    private int timerSeconds;
   /**
    * Created and initialised near the end of onCreateView; the handlers use it only on taps, which
    * come after the view has been returned.
    */
   private SpeechHelper speechHelper = null;
    /**
     * Raised by the info, pause, left and right buttons and by onPause; only the continue button
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Replaced by onCreateView and by every continue tap, each time after cancelling the previous
     * instance.
     */
    private TickCountdownTimer timer;
    /**
     * Raised only by the left and right buttons before they navigate away and cleared by continue;
     * it is checked together with isPaused, so either flag alone halts ticking.
     */
    private boolean skip = false;
    /**
     * Milliseconds left as of the last tick that passed the flag check. It is 0 until the first
     * such tick and is the length given to the timer that continue creates.
     */
    private long remainingTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences planPrefs = getActivity()
                .getSharedPreferences("EstPlan1", 0);

        // Day 1 defaults to true and every other day to false, so with no saved flags day 1 is
        // chosen. Each flag sits in a one-element array that is read through index 0.
        boolean[] dia01 = {planPrefs.getBoolean("dia01", true)};
        boolean[] dia02 = {planPrefs.getBoolean("dia02", false)};
        boolean[] dia03 = {planPrefs.getBoolean("dia03", false)};
        boolean[] dia04 = {planPrefs.getBoolean("dia04", false)};
        boolean[] dia05 = {planPrefs.getBoolean("dia05", false)};
        boolean[] dia06 = {planPrefs.getBoolean("dia06", false)};
        boolean[] dia07 = {planPrefs.getBoolean("dia07", false)};
        boolean[] dia08 = {planPrefs.getBoolean("dia08", false)};
        boolean[] dia09 = {planPrefs.getBoolean("dia09", false)};
        boolean[] dia10 = {planPrefs.getBoolean("dia10", false)};
        boolean[] dia11 = {planPrefs.getBoolean("dia11", false)};
        boolean[] dia12 = {planPrefs.getBoolean("dia12", false)};
        boolean[] dia13 = {planPrefs.getBoolean("dia13", false)};
        boolean[] dia14 = {planPrefs.getBoolean("dia14", false)};
        boolean[] dia15 = {planPrefs.getBoolean("dia15", false)};
        boolean[] dia16 = {planPrefs.getBoolean("dia16", false)};
        boolean[] dia17 = {planPrefs.getBoolean("dia17", false)};
        boolean[] dia18 = {planPrefs.getBoolean("dia18", false)};
        boolean[] dia19 = {planPrefs.getBoolean("dia19", false)};
        boolean[] dia20 = {planPrefs.getBoolean("dia20", false)};
        boolean[] dia21 = {planPrefs.getBoolean("dia21", false)};
        boolean[] dia22 = {planPrefs.getBoolean("dia22", false)};
        boolean[] dia23 = {planPrefs.getBoolean("dia23", false)};
        boolean[] dia24 = {planPrefs.getBoolean("dia24", false)};
        boolean[] dia25 = {planPrefs.getBoolean("dia25", false)};
        boolean[] dia26 = {planPrefs.getBoolean("dia26", false)};
        boolean[] dia27 = {planPrefs.getBoolean("dia27", false)};
        boolean[] dia28 = {planPrefs.getBoolean("dia28", false)};


        // Take the exercise data of the first day flagged in the plan
        if (dia01[0]) {
            title = Dia01.exerciseTitle13;
            desc = Dia01.exerciseDesc13;
            gif = Dia01.exerciseGif13;
            video = Dia01.exerciseVideo13;
            exerciseTitle = Dia01.exerciseTitle14;
            dur = Dia01.secsExercise;
        } else if (dia02[0]) {
            title = Dia02.title13;
            desc = Dia02.desc13;
            gif = Dia02.gif13;
            video = Dia02.video13;
            exerciseTitle = Dia02.title14;
            dur = Dia02.exerciseSeconds;

        } else if (dia03[0]) {
            title = Dia03.title13;
            desc = Dia03.desc13;
            gif = Dia03.gif13;
            video = Dia03.video13;
            exerciseTitle = Dia03.title14;
            dur = Dia03.exerciseSeconds;

        } else if (dia04[0]) {
            title = Dia04.title13;
            desc = Dia04.desc13;
            gif = Dia04.gif13;
            video = Dia04.video13;
            exerciseTitle = Dia04.title14;
            dur = Dia04.exerciseSeconds;
        } else if (dia05[0]) {
            title = Dia05.title13;
            desc = Dia05.desc13;
            gif = Dia05.gif13;
            video = Dia05.video13;
            exerciseTitle = Dia05.title14;
            dur = Dia05.exerciseSeconds;
        } else if (dia06[0]) {
            title = Dia06.exerciseTitle13;
            desc = Dia06.exerciseDesc21;
            gif = Dia06.gifUrl13;
            video = Dia06.videoUrl13;
            exerciseTitle = Dia06.exerciseTitle14;
            dur = Dia06.exerciseSeconds;

        } else if (dia07[0]) {
            title = Dia07.title13;
            desc = Dia07.desc13;
            gif = Dia07.gif13;
            video = Dia07.video13;
            exerciseTitle = Dia07.title14;
            dur = Dia07.exerciseSeconds;
        } else if (dia08[0]) {
            title = Dia08.title13;
            desc = Dia08.desc13;
            gif = Dia08.gif13;
            video = Dia08.video13;
            exerciseTitle = Dia08.title14;
            dur = Dia08.exerciseSeconds;
        } else if (dia09[0]) {
            title = Dia09.title13;
            desc = Dia09.desc13;
            gif = Dia09.gifUrl13;
            video = Dia09.videoUrl13;
            exerciseTitle = Dia09.title14;
            dur = Dia09.exerciseSecs;
        } else if (dia10[0]) {
            title = Dia10.title13;
            desc = Dia10.description13;
            gif = Dia10.gifUrl13;
            video = Dia10.videoUrl13;
            exerciseTitle = Dia10.title14;
            dur = Dia10.exerciseSeconds;
        } else if (dia11[0]) {
            title = Dia11.exercise13Title;
            desc = Dia11.exercise13Desc;
            gif = Dia11.exercise13Gif;
            video = Dia11.exercise13Video;
            exerciseTitle = Dia11.exercise14Title;
            dur = Dia11.exerciseSeconds;
        } else if (dia12[0]) {
            title = Dia12.exerciseTitle13;
            desc = Dia12.exerciseDesc13;
            gif = Dia12.exerciseGif13;
            video = Dia12.exerciseVideo13;
            exerciseTitle = Dia12.exerciseTitle14;
            dur = Dia12.workSeconds;
        } else if (dia13[0]) {
            title = Dia13.exerciseTitle13;
            desc = Dia13.exerciseDesc13;
            gif = Dia13.exerciseGif13;
            video = Dia13.exerciseVideo13;
            exerciseTitle = Dia13.exerciseTitle14;
            dur = Dia13.exerciseSeconds;
        } else if (dia14[0]) {
            title = Dia14.title13;
            desc = Dia14.desc13;
            gif = Dia14.gifUrl13;
            video = Dia14.video13;
            exerciseTitle = Dia14.title14;
            dur = Dia14.seconds;
        } else if (dia15[0]) {
            title = Dia15.title13;
            desc = Dia15.desc13;
            gif = Dia15.gifUrl13;
            video = Dia15.videoUrl13;
            exerciseTitle = Dia15.title14;
            dur = Dia15.exerciseSeconds;
        } else if (dia16[0]) {
            title = Dia16.exerciseTitle13;
            desc = Dia16.exerciseDesc13;
            gif = Dia16.exerciseGif13;
            video = Dia16.exerciseVideo13;
            exerciseTitle = Dia16.exerciseTitle14;
            dur = Dia16.exerciseSecs;
        } else if (dia17[0]) {
            title = Dia17.exercise13Title;
            desc = Dia17.exercise13Desc;
            gif = Dia17.exercise13Gif;
            video = Dia17.exercise13Video;
            exerciseTitle = Dia17.exercise14Title;
            dur = Dia17.exerciseSeconds;
        } else if (dia18[0]) {
            title = Dia18.exerciseTitle13;
            desc = Dia18.exerciseDesc13;
            gif = Dia18.exerciseGifUrl13;
            video = Dia18.exerciseVideoUrl13;
            exerciseTitle = Dia18.exerciseTitle14;
            dur = Dia18.exerciseSeconds;
        } else if (dia19[0]) {
            title = Dia19.exerciseTitle13;
            desc = Dia19.exerciseDesc13;
            gif = Dia19.exerciseGif13;
            video = Dia19.exerciseVideo13;
            exerciseTitle = Dia19.exerciseTitle14;
            dur = Dia19.exerciseSeconds;
        } else if (dia20[0]) {
            title = Dia20.exerciseTitle13;
            desc = Dia20.exerciseDesc13;
            gif = Dia20.exerciseGif13;
            video = Dia20.exerciseVideo13;
            exerciseTitle = Dia20.exerciseTitle14;
            dur = Dia20.exerciseSeconds;
        } else if (dia21[0]) {
            title = Dia21.title13;
            desc = Dia21.description13;
            gif = Dia21.gif13;
            video = Dia21.video13;
            exerciseTitle = Dia21.title14;
            dur = Dia21.exerciseSeconds;
        } else if (dia22[0]) {
            title = Dia22.exerciseTitle13;
            desc = Dia22.exerciseDesc13;
            gif = Dia22.exerciseGifUrl13;
            video = Dia22.exerciseVideoUrl13;
            exerciseTitle = Dia22.exerciseTitle14;
            dur = Dia22.exerciseSeconds;
        } else if (dia23[0]) {
            title = Dia23.exerciseTitle13;
            desc = Dia23.exerciseDesc13;
            gif = Dia23.gifUrl13;
            video = Dia23.videoUrl13;
            exerciseTitle = Dia23.exerciseTitle14;
            dur = Dia23.exerciseSecs;
        } else if (dia24[0]) {
            title = Dia24.exercise13Title;
            desc = Dia24.exercise13Desc;
            gif = Dia24.exercise13Gif;
            video = Dia24.exercise13Video;
            exerciseTitle = Dia24.exercise14Title;
            dur = Dia24.exerciseSeconds;
        } else if (dia25[0]) {
            title = Dia25.exerciseTitle13;
            desc = Dia25.exerciseDesc13;
            gif = Dia25.exerciseGif13;
            video = Dia25.exerciseVideo13;
            exerciseTitle = Dia25.exerciseTitle14;
            dur = Dia25.exerciseSeconds;
        } else if (dia26[0]) {
            title = Dia26.title13;
            desc = Dia26.desc13;
            gif = Dia26.gifUrl13;
            video = Dia26.videoUrl13;
            exerciseTitle = Dia26.title14;
            dur = Dia26.timeExercise;
        } else if (dia27[0]) {
            title = Dia27.titulo13;
            desc = Dia27.desc13;
            gif = Dia27.gif13;
            video = Dia27.video13;
            exerciseTitle = Dia27.titulo14;
            dur = Dia27.duration;
        } else if (dia28[0]) {
            title = Dia28.exerciseTitle13;
            desc = Dia28.exerciseDesc13;
            gif = Dia28.exerciseGif13;
            video = Dia28.exerciseVideo13;
            exerciseTitle = Dia28.exerciseTitle14;
            dur = Dia28.exerciseSeconds;
        }


        // If no branch matched, title is still null here, and TextView shows null text as empty.
        TextView txt = view.findViewById(R.id.titulo);
        txt.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif value asynchronously. gifImageView is kept in a field because the
        // handlers and lifecycle callbacks start and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);
        ImageView img = view.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_tool_8);
        var params = img.getLayoutParams();
        // Only the height field of the icon's existing layout params object is changed, to 100
        // pixels.
        params.height = 100;


        LinearLayout linearLayout2 = view.findViewById(R.id.info);
        // Opening the detail screen halts the countdown by raising isPaused, so the timer cancels
        // itself on its next tick. On return, onStart restarts the GIF, but the countdown stays
        // halted until continue is tapped.
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The extras carry the selected day's data under the keys "titulo", "desc", "gif"
                // and "video".
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });


        // Holds the "voz" and "pito" switches read by the handlers; both count as on when the key
        // is missing.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if dur is null or not a plain integer; for "30",
        // timerSeconds becomes 30.
        timerSeconds = Integer.parseInt(dur);


        ImageView imageView2 = view.findViewById(R.id.continuar);
        // Resume starts a new timer for remainingTime rather than restarting the old one. The old
        // timer is cancelled first.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                skip = false;
                // If this is tapped while the first timer is still running, that timer is
                // cancelled here, so only the new one ticks and can reach onFinish.
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from whatever the last accepted tick stored, so a pause with 12400 ms
                // left resumes from 12400 ms. Before any tick has been accepted, remainingTime is
                // still 0.
                timer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long l) {
                        // Once paused or skipped, the timer stops itself at its next tick instead
                        // of updating the views, which leaves remainingTime at the last shown
                        // value.
                        if (!isPaused && !skip) {
                            textViewTimer.setText(String.valueOf(l / 1000));
                            // Progress is the percentage of the full duration still left, since l
                            // / (timerSeconds * 1000) * 100 reduces to l / (timerSeconds * 10).
                            // With timerSeconds 30 and l at 15000 ms, 15000 / 300 gives 50.
                            int progress = (int) (l / (timerSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingTime = l;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A finish that arrives after a pause or skip is ignored, so it neither
                        // moves past a pause nor repeats the swap already made by the left or
                        // right button.
                        if (isPaused || skip) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();
                // The spoken confirmation plays only when "voz" is on or unset.
                if (prefs.getBoolean("voz", true)) {
                    String sn_continue = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(sn_continue);
                }
            }
        });
        ImageView imageView3 = view.findViewById(R.id.pausa);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping pause does not cancel the timer directly: raising isPaused makes the
                // timer cancel itself on its next tick, and remainingTime keeps the value from the
                // tick before that.
                gifImageView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(sn_pause);
                }
                isPaused = true;
            }
        });

        ImageView imgL = view.findViewById(R.id.left);
        imgL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the swap, so the running timer stops and its
                // onFinish cannot trigger a second navigation.
                isPaused = true;
                skip = true;
                if (prefs.getBoolean("voz", true)) {
                    String sn_next = getResources().getString(R.string.pausa);
                    // The spoken text is the R.string.pausa text followed directly by the current
                    // title, with no separator added.
                    speechHelper.speak(sn_next + title);
                }
                // Shows PauseFragment2 in place of this fragment in the content_main container.
                replaceFragment(new PauseFragment2());
            }
        });
        ImageView fin = view.findViewById(R.id.right);
        fin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halts the countdown the same way as the left button, but announces exerciseTitle
                // and goes to ExercisePauseFragment3, the same destination a finished countdown
                // uses.
                isPaused = true;
                skip = true;
                if (prefs.getBoolean("voz", true)) {
                    String sn_next = getResources().getString(R.string.pausa);
                    speechHelper.speak(sn_next + exerciseTitle);
                }

                // Iniciar el siguiente ejercicio
                replaceFragment(new ExercisePauseFragment3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotates the bar half a turn about its centre, which mirrors the side from which the
        // falling progress values shrink it.
        progressBar.setRotation(180);
        textViewTimer = view.findViewById(R.id.timer);

        // Created after the listeners are registered. That is enough because they read the field
        // only when tapped, which happens after this method returns.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // timerSeconds * 1000 is computed in int and then widened to long, so 30 gives 30000 ms. A
        // value above 2147483 seconds would overflow before the widening.
        long time = timerSeconds * 1000;
        // timer is non-null here only if this same instance has already created a view once, and
        // that older countdown is cancelled so it cannot keep updating the views.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(time, 100) {

            @Override
            public void onTick(long timeRemaining) {
                // Uses the same checks as the resume timer. The display shows whole seconds by
                // integer division, so 9999 ms is shown as 9.
                if (!isPaused && !skip) {
                    textViewTimer.setText(String.valueOf(timeRemaining / 1000));
                    int progress = (int) (timeRemaining / (timerSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingTime = timeRemaining;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || skip) {
                    return;
                }
                onCountdownFinished(); // Call onCountdownFinished directly
            }
        };
        // The countdown starts before the view is returned, and onTick uses only views that were
        // already looked up above.
        timer.start();
        return view;

    }

    /**
     * Reached only from an onFinish that is neither paused nor skipped. It clears the bar, plays
     * the alert when "pito" is on or unset, announces exerciseTitle when "voz" is on or unset,
     * then moves to ExercisePauseFragment3.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0); // Reset progressBar after countdown finishes
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            String sn_next = getResources().getString(R.string.pausa);
            speechHelper.speak(sn_next + exerciseTitle);
        }

        replaceFragment(new ExercisePauseFragment3());
    }
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen counts as a pause: the raised flag makes the timer cancel itself on
        // its next tick, and nothing here clears it, so continue must be tapped after returning.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF and leaves the countdown flags unchanged.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF whenever the fragment is no longer visible, matching the restart in
        // onStart.
        gifImageView.stopAnimation();
    }

    /**
     * Swaps the fragment in the parent manager's content_main container. commit schedules the
     * transaction rather than running it at once, and since no back stack entry is added, this
     * fragment is removed rather than kept for back navigation.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction2 = getParentFragmentManager().beginTransaction();
        transaction2.replace(R.id.content_main, fragment);
        transaction2.commit();
    }


}
