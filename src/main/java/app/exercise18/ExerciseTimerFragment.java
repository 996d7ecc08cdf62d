/*
 * Runs one timed exercise of a 28-day plan: it picks the current day from flags in the "EstPlan1"
 * preferences, shows that day's title and GIF, and counts the exercise down on a text label and a
 * progress bar. Counting is done by TickCountdownTimer objects ticking every 100 ms, which read
 * and write the shared fields directly. Pause, back, next, the info panel and onPause stop a
 * running timer only by setting the paused or navigating flag, and the timer then cancels itself
 * on its next tick. The start button builds a fresh timer from remainingMillis, the remainder
 * recorded by the last tick. A timer that finishes with neither flag set calls
 * onCountdownFinished, which plays the optional beep and speech and swaps in ExercisePauseFragment
 * through replaceFragment.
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

import app.pause6.ExercisePauseFragment;
import app.pause6.PauseFragment;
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

/**
 * Each instance holds one exercise's content and countdown state; the click listeners and timer
 * callbacks created in onCreateView are inner classes that share these fields instead of passing
 * values between them.
 */
public class ExerciseTimerFragment extends Fragment {

    /**
     * Filled from exactly one day class in onCreateView. voiceText is only ever spoken, after the
     * pausa string, when the countdown ends or next is pressed; back speaks title instead.
     */
    String title,description,gifUrl,videoUrl,voiceText;
    /**
     * Static, so it is shared by every instance and keeps the last assigned day's value; it must
     * hold a decimal integer because onCreateView parses it into durationSeconds.
     */
    public static String duration;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Full exercise length in seconds; the progress formula divides by durationSeconds * 10, which
     * turns a remainder in milliseconds into a 0 to 100 share of this full length.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, back, next, the info panel and onPause, and cleared only by the start button;
     * while set, a running timer cancels on its next tick and onFinish skips onCountdownFinished.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by back and next, together with paused; it blocks the timer the same way, and the
     * start button clears it as well.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left as of the last tick that ran with both flags clear. Because ticks are 100
     * ms apart, after a pause this can exceed the true remainder by up to one interval, so a
     * resume can give back up to 100 ms.
     */
    private long remainingMillis = 0;
    private SharedPreferences prefs;

    /**
     * Shared end step for the first timer and every resumed timer, so both paths finish the same
     * way. The bar is forced to 0 here because the last tick can report a remainder above zero,
     * which would leave it slightly filled.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        // Both preference reads default to true, so the beep and speech stay on until a setting is
        // stored as false.
        if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        if (prefs.getBoolean("voz", true)) {
            String pausaText = getResources().getString(R.string.pausa) + voiceText;
            speaker.speak(pausaText);
        }
        replaceFragment(new ExercisePauseFragment());
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Plan progress is kept in its own private preferences file, separate from the default
        // preferences read later into prefs.
        SharedPreferences infoPlan1 = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);

        // Each flag is wrapped in a one-element array but read only once. Only dia01 defaults to
        // true, so with nothing stored the first day is chosen.
        boolean[] dia1 = {infoPlan1.getBoolean("dia01", true)};
        boolean[] di2 = {infoPlan1.getBoolean("dia02", false)};
        boolean[] di3 = {infoPlan1.getBoolean("dia03", false)};
        boolean[] di4 = {infoPlan1.getBoolean("dia04", false)};

        boolean[] di5 = {infoPlan1.getBoolean("dia05", false)};
        boolean[] di6 = {infoPlan1.getBoolean("dia06", false)};
        boolean[] di7 = {infoPlan1.getBoolean("dia07", false)};
        boolean[] di8 = {infoPlan1.getBoolean("dia08", false)};

        boolean[] di9 = {infoPlan1.getBoolean("dia09", false)};
        boolean[] di10 = {infoPlan1.getBoolean("dia10", false)};
        boolean[] di11 = {infoPlan1.getBoolean("dia11", false)};
        boolean[] di12 = {infoPlan1.getBoolean("dia12", false)};

        boolean[] di13 = {infoPlan1.getBoolean("dia13", false)};
        boolean[] di14 = {infoPlan1.getBoolean("dia14", false)};
        boolean[] di15 = {infoPlan1.getBoolean("dia15", false)};
        boolean[] di16 = {infoPlan1.getBoolean("dia16", false)};

        boolean[] di17 = {infoPlan1.getBoolean("dia17", false)};
        boolean[] di18 = {infoPlan1.getBoolean("dia18", false)};
        boolean[] di19 = {infoPlan1.getBoolean("dia19", false)};
        boolean[] di20 = {infoPlan1.getBoolean("dia20", false)};

        boolean[] di21 = {infoPlan1.getBoolean("dia21", false)};
        boolean[] di22 = {infoPlan1.getBoolean("dia22", false)};
        boolean[] di23 = {infoPlan1.getBoolean("dia23", false)};
        boolean[] di24 = {infoPlan1.getBoolean("dia24", false)};

        boolean[] di25 = {infoPlan1.getBoolean("dia25", false)};
        boolean[] di26 = {infoPlan1.getBoolean("dia26", false)};
        boolean[] di27 = {infoPlan1.getBoolean("dia27", false)};
        boolean[] di28 = {infoPlan1.getBoolean("dia28", false)};

        // The first true flag in day order wins: if days 3 and 5 are both flagged, day 3 is used.
        // If every flag is false, which needs dia01 stored as false, no branch runs, the instance
        // fields stay null and the static duration keeps whatever an earlier instance set.
        if (dia1[0]) {

            title = Dia01.exerciseTitle10;
            description = Dia01.exerciseDesc10;
            gifUrl = Dia01.exerciseGif10;
            videoUrl = Dia01.exerciseVideo10;
            // voiceText is read from a separate field of the day class than title, and each day
            // class names its fields differently, so every branch must use its own class's names.
            voiceText = Dia01.exerciseTitle11;
            // This assignment replaces the static value for all instances, not just this one.
            duration = Dia01.secsExercise;


        } else if (di2[0]) {
            title = Dia02.title10;
            description = Dia02.desc10;
            gifUrl = Dia02.gif10;
            videoUrl = Dia02.video10;
            voiceText = Dia02.title11;
            duration = Dia02.exerciseSeconds;


        } else if (di3[0]) {
            title = Dia03.title10;
            description = Dia03.desc10;
            gifUrl = Dia03.gif10;
            videoUrl = Dia03.video10;
            voiceText = Dia03.title11;
            duration = Dia03.exerciseSeconds;


        } else if (di4[0]) {
            title = Dia04.title10;
            description = Dia04.desc10;
            gifUrl = Dia04.gif10;
            videoUrl = Dia04.video10;
            voiceText = Dia04.title11;
            duration = Dia04.exerciseSeconds;


        } else if (di5[0]) {
            title = Dia05.title10;
            description = Dia05.desc10;
            gifUrl = Dia05.gif10;
            videoUrl = Dia05.video10;
            voiceText = Dia05.title11;
            duration = Dia05.exerciseSeconds;


        } else if (di6[0]) {
            title = Dia06.exerciseTitle10;
            description = Dia06.exerciseDesc18;
            gifUrl = Dia06.gifUrl10;
            videoUrl = Dia06.videoUrl10;
            voiceText = Dia06.exerciseTitle11;
            duration = Dia06.exerciseSeconds;


        } else if (di7[0]) {
            title = Dia07.title10;
            description = Dia07.desc10;
            gifUrl = Dia07.gif10;
            videoUrl = Dia07.video10;
            voiceText = Dia07.title11;
            duration = Dia07.exerciseSeconds;


        } else if (di8[0]) {
            title = Dia08.title10;
            description = Dia08.desc10;
            gifUrl = Dia08.gif10;
            videoUrl = Dia08.video10;
            voiceText = Dia08.title11;
            duration = Dia08.exerciseSeconds;


        } else if (di9[0]) {
            title = Dia09.title10;
            description = Dia09.desc10;
            gifUrl = Dia09.gifUrl10;
            videoUrl = Dia09.videoUrl10;
            voiceText = Dia09.title11;
            duration = Dia09.exerciseSecs;


        } else if (di10[0]) {
            title = Dia10.title10;
            description = Dia10.description10;
            gifUrl = Dia10.gifUrl10;
            videoUrl = Dia10.videoUrl10;
            voiceText = Dia10.title11;
            duration = Dia10.exerciseSeconds;


        } else if (di11[0]) {
            title = Dia11.exercise10Title;
            description = Dia11.exercise10Desc;
            gifUrl = Dia11.exercise10Gif;
            videoUrl = Dia11.exercise10Video;
            voiceText = Dia11.exercise11Title;
            duration = Dia11.exerciseSeconds;


        } else if (di12[0]) {
            title = Dia12.exerciseTitle10;
            description = Dia12.exerciseDesc10;
            gifUrl = Dia12.exerciseGif10;
            videoUrl = Dia12.exerciseVideo10;
            voiceText = Dia12.exerciseTitle11;
            duration = Dia12.workSeconds;


        } else if (di13[0]) {
            title = Dia13.exerciseTitle10;
            description = Dia13.exerciseDesc10;
            gifUrl = Dia13.exerciseGif10;
            videoUrl = Dia13.exerciseVideo10;
            voiceText = Dia13.exerciseTitle11;
            duration = Dia13.exerciseSeconds;


        } else if (di14[0]) {
            title = Dia14.title10;
            description = Dia14.desc10;
            gifUrl = Dia14.gifUrl10;
            videoUrl = Dia14.video10;
            voiceText = Dia14.title11;
            duration = Dia14.seconds;


        } else if (di15[0]) {
            title = Dia15.title10;
            description = Dia15.desc10;
            gifUrl = Dia15.gifUrl10;
            videoUrl = Dia15.videoUrl10;
            voiceText = Dia15.title11;
            duration = Dia15.exerciseSeconds;


        } else if (di16[0]) {
            title = Dia16.exerciseTitle10;
            description = Dia16.exerciseDesc10;
            gifUrl = Dia16.exerciseGif10;
            videoUrl = Dia16.exerciseVideo10;
            voiceText = Dia16.exerciseTitle11;
            duration = Dia16.exerciseSecs;


        } else if (di17[0]) {
            title = Dia17.exercise10Title;
            description = Dia17.exercise10Desc;
            gifUrl = Dia17.exercise10Gif;
            videoUrl = Dia17.exercise10Video;
            voiceText = Dia17.exercise11Title;
            duration = Dia17.exerciseSeconds;


        } else if (di18[0]) {
            title = Dia18.exerciseTitle10;
            description = Dia18.exerciseDesc10;
            gifUrl = Dia18.exerciseGifUrl10;
            videoUrl = Dia18.exerciseVideoUrl10;
            voiceText = Dia18.exerciseTitle11;
            duration = Dia18.exerciseSeconds;


        } else if (di19[0]) {
            title = Dia19.exerciseTitle10;
            description = Dia19.exerciseDesc10;
            gifUrl = Dia19.exerciseGif10;
            videoUrl = Dia19.exerciseVideo10;
            voiceText = Dia19.exerciseTitle11;
            duration = Dia19.exerciseSeconds;


        } else if (di20[0]) {
            title = Dia20.exerciseTitle10;
            description = Dia20.exerciseDesc10;
            gifUrl = Dia20.exerciseGif10;
            videoUrl = Dia20.exerciseVideo10;
            voiceText = Dia20.exerciseTitle11;
            duration = Dia20.exerciseSeconds;


        } else if (di21[0]) {
            title = Dia21.title10;
            description = Dia21.description10;
            gifUrl = Dia21.gif10;
            videoUrl = Dia21.video10;
            voiceText = Dia21.title11;
            duration = Dia21.exerciseSeconds;


        } else if (di22[0]) {
            title = Dia22.exerciseTitle10;
            description = Dia22.exerciseDesc10;
            gifUrl = Dia22.exerciseGifUrl10;
            videoUrl = Dia22.exerciseVideoUrl10;
            voiceText = Dia22.exerciseTitle11;
            duration = Dia22.exerciseSeconds;


        } else if (di23[0]) {
            title = Dia23.exerciseTitle10;
            description = Dia23.exerciseDesc10;
            gifUrl = Dia23.gifUrl10;
            videoUrl = Dia23.videoUrl10;
            voiceText = Dia23.exerciseTitle11;
            duration = Dia23.exerciseSecs;


        } else if (di24[0]) {
            title = Dia24.exercise10Title;
            description = Dia24.exercise10Desc;
            gifUrl = Dia24.exercise10Gif;
            videoUrl = Dia24.exercise10Video;
            voiceText = Dia24.exercise11Title;
            duration = Dia24.exerciseSeconds;


        } else if (di25[0]) {
            title = Dia25.exerciseTitle10;
            description = Dia25.exerciseDesc10;
            gifUrl = Dia25.exerciseGif10;
            videoUrl = Dia25.exerciseVideo10;
            voiceText = Dia25.exerciseTitle11;
            duration = Dia25.exerciseSeconds;


        } else if (di26[0]) {
            title = Dia26.title10;
            description = Dia26.desc10;
            gifUrl = Dia26.gifUrl10;
            videoUrl = Dia26.videoUrl10;
            voiceText = Dia26.title11;
            duration = Dia26.timeExercise;


        } else if (di27[0]) {
            title = Dia27.titulo10;
            description = Dia27.desc10;
            gifUrl = Dia27.gif10;
            videoUrl = Dia27.video10;
            voiceText = Dia27.titulo11;
            duration = Dia27.duration;


        } else if (di28[0]) {
            title = Dia28.exerciseTitle10;
            description = Dia28.exerciseDesc10;
            gifUrl = Dia28.exerciseGif10;
            videoUrl = Dia28.exerciseVideo10;
            voiceText = Dia28.exerciseTitle11;
            duration = Dia28.exerciseSeconds;

        }

        // Local copies let the info listener capture the values as they stand now; later changes
        // to the instance fields do not alter what the detail screen receives.
        String option = title;
        String sub_option = description;
        String gif_url = gifUrl;
        String video_url = videoUrl;

        TextView title_text = rootView.findViewById(R.id.titulo);
        title_text.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide loads gifUrl in the background and binds the result to gifView, with the request
        // tied to this fragment's lifecycle through with(this).
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

         ImageView herramienta7 = rootView.findViewById(R.id.ejer10);
         herramienta7.setImageResource(R.drawable.ic_tool_8);
         // The height is in pixels, not dp, and is set on the existing layout params before the
         // first layout pass, so it takes effect when the view is first laid out.
         herramienta7.getLayoutParams().height = 100;


         LinearLayout icon = rootView.findViewById(R.id.info);

         // Opening the detail screen sets paused, so the running countdown cancels on its next
         // tick. onResume later restarts only the animation, so the user must press start to
         // continue from remainingMillis.
         icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                paused = true;
                // The captured copies go out under the keys titulo, desc, gif and video; anything
                // reading this intent has to use the same keys.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", option);
                intent.putExtra("desc", sub_option);
                intent.putExtra("gif", gif_url);
                intent.putExtra("video", video_url);
                startActivity(intent);

            }
        });

        // These default preferences hold the voz and pito settings. They are assigned before any
        // listener can fire, because clicks arrive only after the view is returned.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if duration is null or not a plain decimal
        // integer: "30" gives 30, while "30s" fails.
        durationSeconds = Integer.parseInt(duration);

        // Play the start buttom
        ImageView startStress1 = rootView.findViewById(R.id.continuar);
        // The same button resumes after a pause, a detail visit or a lifecycle pause. Both flags
        // are cleared before the new timer is built, so its first tick is not cancelled by a flag
        // left over from before.
        startStress1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                  gifView.startAnimation();
                  paused = false;
                  navigating = false;

                  // Resuming starts a fresh timer from the last recorded remainder instead of
                  // restarting the old one. The earlier timer is cancelled first, before the
                  // new one starts. remainingMillis stays 0 until a first tick lands, so a
                  // resume before then starts a zero-length timer that goes straight to onFinish.
                  long durationMs = remainingMillis;
                  if (timer != null) {
                      timer.cancel();
                  }
                  // Uses the same 100 ms interval and the same callback rules as the timer built
                  // at the end of onCreateView, so a resumed countdown behaves like the first one.
                  timer = new TickCountdownTimer(durationMs, 100) {
                      @Override
                      public void onTick(long msLeft) {
                          // Checking the flags here stops a timer; the start button also cancels
                          // the held one. Pause, back, next and leaving the screen only set flags,
                          // and the live timer cancels itself on its next tick, within 100 ms.
                          // Its onFinish also checks the flags and returns if one is set.
                          if (!paused && !navigating) {
                              // Integer division truncates: 15000 ms shows 15, but 14999 ms
                              // already shows 14.
                              timerText.setText(String.valueOf(msLeft / 1000));
                              // With durationSeconds 30 and msLeft 15000 this gives 15000 / 300 =
                              // 50. The share is measured against the full length, not against the
                              // resumed remainder, so the bar continues from where it stopped.
                              int prog = (int) (msLeft / (durationSeconds * 10));
                              progressBar.setProgress(prog);
                              remainingMillis = msLeft;
                          } else {
                              cancel();
                          }
                      }
                      @Override
                      public void onFinish() {
                          if (paused || navigating) {
                              return;
                          }
                          onCountdownFinished();
                      }
                  };
                  timer.start();

                  // The announcement is made after timer.start(), so the countdown does not wait
                  // for the speech.
                  if(prefs.getBoolean("voz", true)) {
                      String weiter = getResources().getString(R.string.sn_weiter);
                      speaker.speak(weiter);
                  }

             }
        });


        // Play the pausa buttom
        ImageView pausa1 = rootView.findViewById(R.id.pausa);
        // Pause sets only paused, not navigating, and the view stays, so the held remainingMillis
        // can be resumed with the start button.
        pausa1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifView.stopAnimation();
                if(prefs.getBoolean("voz", true)) {
                  String pause = getResources().getString(R.string.sn_pause);
                  speaker.speak(pause);
               }
               paused = true;

                 }
         });

        // Play the back buttom
       ImageView back1 = rootView.findViewById(R.id.left);

        // Back and next set both flags before replacing the fragment, so the timer still running
        // neither updates views of the removed layout nor triggers onCountdownFinished later.
        back1.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

                paused = true;
                navigating = true;
                if(prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + title);
               }
                // Back leads to PauseFragment and announces title, while next leads to
                // ExercisePauseFragment and announces voiceText, the same screen and text the
                // natural end of the countdown uses.
                replaceFragment(new PauseFragment());
             }
        });


        // Play the next buttom
        ImageView next1 = rootView.findViewById(R.id.right);

        next1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                navigating = true;
                if(prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + voiceText);
               }
                // Same target as onCountdownFinished, so skipping ahead and letting the timer run
                // out end on the same screen.
                replaceFragment(new ExercisePauseFragment());
             }
        });


        // These views are looked up after the listeners are registered but before any of them can
        // run; the timers and onCountdownFinished depend on progressBar and timerText being set.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so the filled part shrinks toward the opposite
        // end as the percentage falls.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);
        // Each new view gets its own SpeechHelper, initialised with the current context; every
        // speak call in this class goes through it.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // countdown timer that ticks every 100 ms and finishes after durationSeconds seconds
        long totalDuration = durationSeconds * 1000;
        // timer is non-null here only if onCreateView runs again on the same instance; cancelling
        // it first keeps two timers from driving the same fields.
        if (timer != null) {
            timer.cancel();
        }
        // totalDuration is multiplied as int before widening to long, so durationSeconds must stay
        // below 2,147,484; 30 gives 30000 ms. This countdown starts as soon as the view is built,
        // without waiting for the start button.
        timer = new TickCountdownTimer(totalDuration, 100) {
            @Override
            public void onTick(long msRemaining) {

                // Any timer still ticking after paused or navigating is set cancels here. A stale
                // timer cannot overwrite remainingMillis or the display once a newer one has
                // started, because the start button cancels the held timer first.
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(msRemaining / 1000));
                    // Same percentage formula as the resumed timer: 10 s left of 40 gives 10000 /
                    // 400 = 25.
                    int prog = (int) (msRemaining / (durationSeconds * 10));
                    progressBar.setProgress(prog);
                    remainingMillis = msRemaining;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                if (paused || navigating) {
                    return;
                }
                onCountdownFinished();
                
            }
        };
        timer.start();

        return rootView;

    }

    /**
     * Setting paused here means leaving the screen stops the countdown on its next tick and keeps
     * onFinish from replacing the fragment while it is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Only the animation restarts; the countdown stays stopped until start is pressed. On first
     * display this runs after onCreateView, so the GIF animates along with the first timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    /**
     * Stops the animation again when the fragment is no longer visible; onPause has normally
     * already done so.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); 
    }

    /**
     * Replaces whatever occupies R.id.content_main in the parent fragment manager. The transaction
     * is not added to the back stack, and commit() schedules it to run later rather than at once.
     */
    public void replaceFragment(Fragment fragment) {
        androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
