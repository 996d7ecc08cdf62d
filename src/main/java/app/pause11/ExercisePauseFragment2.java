/*
 * Runs the rest countdown between two exercises of a 28-day plan and then moves on to the next
 * exercise. It reads per-day flags from the "EstPlan3" preferences and copies the previous title,
 * next title, description, GIF, video and rest length from the static fields of the first flagged
 * day's class. The next exercise is shown, and a 100 ms ticking countdown drives the seconds label
 * and a progress bar. When it runs out, the fragment replaces itself with ExerciseTimerFragment.
 * The pause and arrow buttons, the info panel and onPause only set the paused and skipped flags,
 * which each tick of the timer checks; continue is the only path that clears them and builds a new
 * timer from remainingMillis.
 */
package app.pause11;

import android.content.Context;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise27.ExerciseFragment3;
import app.exercise27.ExerciseTimerFragment;
import app.sound.AlertSound;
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

import java.util.Locale;

import com.bumptech.glide.Glide;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Every exit path swaps the fragment inside R.id.content_main of the parent fragment manager, so
 * the host must provide a container with that id.
 */
public class ExercisePauseFragment2 extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, both arrows and onPause, and read by every tick and onFinish; only the
     * continue button sets it back to false.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right arrows, so a timer still running after navigation stops
     * itself at its next tick instead of replacing the fragment again.
     */
    private boolean skipped = false;
    /**
     * Rest length in whole seconds, parsed from pauseSecondsText; it sets the first timer's length
     * and is the divisor in the progress formula.
     */
    private int pauseSeconds;
    private long remainingMillis = 0; // remaining time when the countdown was stopped
    private GifImageView gifView;
    /**
     * Static, so all instances share one value, and other classes can read it; each onCreateView
     * overwrites it when a day branch matches.
     */
    public static String pauseSecondsText;
    /**
     * Title of the exercise before the rest, spoken when the left arrow is pressed.
     */
    String previousText;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Day flags live in their own "EstPlan3" file, separate from the default preferences that
        // hold the voice and beep settings.
        SharedPreferences pref = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);

        // Load the boolean values from shared preferences for each 'dia' (day 1 defaults to true)
        boolean[] dia = new boolean[28];
        for (int i = 0; i < dia.length; i++) {
            // Keys run from "dia01" to "dia28"; Locale.ROOT keeps the zero-padded digits ASCII on
            // any device locale, so the keys always match.
            dia[i] = pref.getBoolean("dia" + String.format(Locale.ROOT, "%02d", i + 1), i == 0);
        }

        // Check the boolean values for each 'dia' and set the titles to the new values
        if (dia[0]) {
            // The else-if chain takes the lowest-numbered true flag: with dia01 stored false and
            // both dia02 and dia05 true, the Dia02 values are used. If every flag is false, no
            // branch runs, the instance fields stay null and pauseSecondsText keeps the value from
            // an earlier instance. Each branch maps its fields by hand because every day class
            // names them differently.
            previousText = Dia01.exerciseTitle11;
            title = Dia01.exerciseTitle12;
            description = Dia01.exerciseDesc12;
            gifUrl = Dia01.exerciseGif12;
            videoUrl = Dia01.exerciseVideo12;
            pauseSecondsText = Dia01.restSeconds;
        } else if (dia[1]) {
            previousText = Dia02.title11;
            title = Dia02.title12;
            description = Dia02.desc12;
            gifUrl = Dia02.gif12;
            videoUrl = Dia02.video12;
            pauseSecondsText = Dia02.secsRest;
        } else if (dia[2]) {
            previousText = Dia03.exerciseTitle11;
            title = Dia03.exerciseTitle12;
            description = Dia03.exerciseDesc12;
            gifUrl = Dia03.exerciseGif12;
            videoUrl = Dia03.exerciseVideo12;
            pauseSecondsText = Dia03.restSeconds;
        } else if (dia[3]) {
            previousText = Dia04.exercise11Title;
            title = Dia04.exercise12Title;
            description = Dia04.exercise12Desc;
            gifUrl = Dia04.exercise12Gif;
            videoUrl = Dia04.exercise12Video;
            pauseSecondsText = Dia04.restSeconds;
        } else if (dia[4]) {
            previousText = Dia05.title11;
            title = Dia05.title12;
            description = Dia05.desc12Text;
            gifUrl = Dia05.gif12Url;
            videoUrl = Dia05.video12Url;
            pauseSecondsText = Dia05.restSeconds;
        } else if (dia[5]) {
            previousText = Dia06.exerciseTitle11;
            title = Dia06.exerciseTitle12;
            description = Dia06.exerciseDesc12;
            gifUrl = Dia06.exerciseGifUrl12;
            videoUrl = Dia06.exerciseVideoUrl12;
            pauseSecondsText = Dia06.restSeconds;
        } else if (dia[6]) {
            previousText = Dia07.exerciseTitle11;
            title = Dia07.exerciseTitle12;
            description = Dia07.exerciseDesc12;
            gifUrl = Dia07.exerciseGif12;
            videoUrl = Dia07.exerciseVideo12;
            pauseSecondsText = Dia07.restSecs;
        } else if (dia[7]) {
            previousText = Dia08.title11;
            title = Dia08.title12;
            description = Dia08.description12;
            gifUrl = Dia08.gifName12;
            videoUrl = Dia08.videoName12;
            pauseSecondsText = Dia08.restTimeRest;
        } else if (dia[8]) {
            previousText = Dia09.exercise11Title;
            title = Dia09.exercise12Title;
            description = Dia09.exercise12Desc;
            gifUrl = Dia09.exercise12Gif;
            videoUrl = Dia09.exercise12Video;
            pauseSecondsText = Dia09.restSeconds;
        } else if (dia[9]) {
            previousText = Dia10.title11;
            title = Dia10.title12;
            description = Dia10.desc12;
            gifUrl = Dia10.gif12;
            videoUrl = Dia10.video12;
            pauseSecondsText = Dia10.restSeconds;
        } else if (dia[10]) {
            previousText = Dia11.title11;
            title = Dia11.title12;
            description = Dia11.desc12;
            gifUrl = Dia11.gifPath12;
            videoUrl = Dia11.video12;
            pauseSecondsText = Dia11.restSeconds;
        } else if (dia[11]) {
            previousText = Dia12.exerciseTitle11;
            title = Dia12.exerciseTitle12;
            description = Dia12.exerciseDesc12;
            gifUrl = Dia12.exerciseGif12;
            videoUrl = Dia12.exerciseVideo12;
            pauseSecondsText = Dia12.restSeconds;
        } else if (dia[12]) {
            previousText = Dia13.ex11Title;
            title = Dia13.ex12Title;
            description = Dia13.ex12Desc;
            gifUrl = Dia13.ex12Gif;
            videoUrl = Dia13.ex12Video;
            pauseSecondsText = Dia13.restSeconds;
        } else if (dia[13]) {
            previousText = Dia14.ex11Title;
            title = Dia14.ex12Title;
            description = Dia14.ex12Desc;
            gifUrl = Dia14.ex12Gif;
            videoUrl = Dia14.ex12Video;
            pauseSecondsText = Dia14.restSeconds;
        } else if (dia[14]) {
            previousText = Dia15.title11;
            title = Dia15.title12;
            description = Dia15.desc12;
            gifUrl = Dia15.gif12;
            videoUrl = Dia15.video12;
            pauseSecondsText = Dia15.restSeconds;
        } else if (dia[15]) {
            previousText = Dia16.title11;
            title = Dia16.title12;
            description = Dia16.desc12;
            gifUrl = Dia16.gif12;
            videoUrl = Dia16.video12;
            pauseSecondsText = Dia16.restSeconds;
        } else if (dia[16]) {
            previousText = Dia17.exercise11Title;
            title = Dia17.exercise12Title;
            description = Dia17.exercise12Desc;
            gifUrl = Dia17.exercise12Gif;
            videoUrl = Dia17.exercise12Video;
            pauseSecondsText = Dia17.restSeconds;
        } else if (dia[17]) {
            previousText = Dia18.exercise11Title;
            title = Dia18.exercise12Title;
            description = Dia18.exercise12Desc;
            gifUrl = Dia18.exercise12Gif;
            videoUrl = Dia18.exercise12Video;
            pauseSecondsText = Dia18.restSeconds;
        } else if (dia[18]) {
            previousText = Dia19.title11;
            title = Dia19.title12;
            description = Dia19.desc12;
            gifUrl = Dia19.gifUrl12;
            videoUrl = Dia19.videoKey12;
            pauseSecondsText = Dia19.restSecs;
        } else if (dia[19]) {
            previousText = Dia20.exerciseTitle11;
            title = Dia20.exerciseTitle12;
            description = Dia20.exerciseDesc12;
            gifUrl = Dia20.exerciseGif12;
            videoUrl = Dia20.exerciseVideo12;
            pauseSecondsText = Dia20.restSeconds;
        } else if (dia[20]) {
            previousText = Dia21.exerciseTitle11;
            title = Dia21.exerciseTitle12;
            description = Dia21.exerciseDesc12;
            gifUrl = Dia21.exerciseGif12;
            videoUrl = Dia21.exerciseVideo12;
            pauseSecondsText = Dia21.restDurationSecs;
        } else if (dia[21]) {
            previousText = Dia22.exercise11Title;
            title = Dia22.exercise12Title;
            description = Dia22.exercise12Desc;
            gifUrl = Dia22.exercise12Gif;
            videoUrl = Dia22.exercise12Video;
            pauseSecondsText = Dia22.restSeconds;
        } else if (dia[22]) {
            previousText = Dia23.exercise11Title;
            title = Dia23.exercise12Title;
            description = Dia23.exercise12Description;
            gifUrl = Dia23.exercise12Gif;
            videoUrl = Dia23.exercise12Video;
            pauseSecondsText = Dia23.restSeconds;
        } else if (dia[23]) {
            previousText = Dia24.ex11Title11;
            title = Dia24.ex12Title12;
            description = Dia24.ex12Desc12;
            gifUrl = Dia24.ex12Gif12;
            videoUrl = Dia24.ex12Video12;
            pauseSecondsText = Dia24.restSeconds1;
        } else if (dia[24]) {
            previousText = Dia25.exerciseTitle11;
            title = Dia25.exerciseTitle12;
            description = Dia25.exerciseDesc12;
            gifUrl = Dia25.exerciseGif12;
            videoUrl = Dia25.exerciseVideo12;
            pauseSecondsText = Dia25.restSeconds;
        } else if (dia[25]) {
            previousText = Dia26.exercise11Title;
            title = Dia26.exercise12Title;
            description = Dia26.exercise12Desc;
            gifUrl = Dia26.exercise12Gif;
            videoUrl = Dia26.exercise12Video;
            pauseSecondsText = Dia26.restSeconds;
        } else if (dia[26]) {
            previousText = Dia27.exerciseTitle11;
            title = Dia27.exerciseTitle12;
            description = Dia27.exerciseDesc12;
            gifUrl = Dia27.gifUrl12;
            videoUrl = Dia27.videoUrl12;
            pauseSecondsText = Dia27.restSeconds;
        } else if (dia[27]) {
            previousText = Dia28.exerciseTitle11;
            title = Dia28.exerciseTitle12;
            description = Dia28.exerciseDesc12;
            gifUrl = Dia28.exerciseGifUrl12;
            videoUrl = Dia28.exerciseVideoUrl12;
            pauseSecondsText = Dia28.restSeconds;
        }

        TextView titleTextView = rootView.findViewById(R.id.titulo);
        // Shows the upcoming exercise, not the one just finished; previousText is used only by the
        // left arrow.
        titleTextView.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously and ties the request to this fragment's lifecycle, so
        // it is dropped if the fragment goes away.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejercicioIcono = rootView.findViewById(R.id.ejer12);
        ejercicioIcono.setImageResource(R.drawable.ic_ejercicios);
        // ContextCompat.getColor resolves the color resource for the current theme; SRC_IN tints
        // only the icon's opaque pixels.
        ejercicioIcono.setColorFilter(androidx.core.content.ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in raw pixels, so 100 is not scaled for screen density.
        ejercicioIcono.getLayoutParams().height = 100;

        // These final copies hold the values chosen above for the anonymous listener that starts
        // the info screen.
        final String text = title;
        final String infoText = description;
        final String gifFileName = gifUrl;
        final String videoFileName = videoUrl;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details counts as a pause: the tick sees paused and cancels the
                // countdown, and it resumes only through continue.
                gifView.stopAnimation();
                paused = true;
                // DetailActCls receives the extras "titulo", "desc", "gif" and "video", the same
                // four values shown for the upcoming exercise.
                Intent infoIntent = new Intent(getContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", text);
                infoIntent.putExtra("desc", infoText);
                infoIntent.putExtra("gif", gifFileName);
                infoIntent.putExtra("video", videoFileName);
                startActivity(infoIntent);
            }
        });

        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Default preferences hold the user settings: "voz" turns speech on and "pito" turns the
        // finish beep on, and both default to true.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if the text is not a plain integer, including null when no
        // day branch has run.
        pauseSeconds = Integer.parseInt(pauseSecondsText);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is drawn turned half a circle, so the progress set to fall from 100 to 0 drains
        // from the opposite side.
        progressBar.setRotation(180); // Set initial rotation to 180 degrees
        timerText = rootView.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        // The speaker is set up before any listener or timer can call speak on it.
        speaker.init(getContext());

        // The product is computed in int before widening to long; for example, 30 seconds gives
        // 30000 ms.
        long mMilliseconds = pauseSeconds * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only freezes the GIF and sets the flag; the timer itself notices paused at its
                // next tick, within 100 ms.
                gifView.stopAnimation();
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String txWeiter = getResources().getString(R.string.sn_pause);
                    speaker.speak(txWeiter);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before replaceFragment so the countdown, which keeps running
                // until its next tick, cannot also fire onFinish and replace the fragment a second
                // time.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(previousText);
                }
                // The left arrow goes back to the exercise screen; the right arrow skips the rest
                // and jumps to the timed next exercise.
                replaceFragment(new ExerciseFragment3());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                replaceFragment(new ExerciseTimerFragment());
            }
        });

        // A recreated view of the same fragment instance can still hold the old timer; cancelling
        // it keeps two countdowns from driving the same views.
        if (timer != null) {
            timer.cancel();
        }
        // The timer lasts the full rest and ticks every 100 ms, so a pause or skip is noticed
        // quickly.
        timer = new TickCountdownTimer(mMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and skip do not cancel this timer from outside; only continue does. Each
                // tick checks the flags and cancels itself within 100 ms of a pause or skip, and
                // onFinish then never runs.
                if (paused || skipped) {
                    cancel();
                    return;
                }
                // Integer division rounds down: 2900 ms left shows "2".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // This is a 0 to 100 scale: with 30 rest seconds the divisor is 300, so 30000 ms
                // gives 100 and 15000 ms gives 50.
                int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress);
                // Continue restarts from this value, so up to 100 ms of progress made after the
                // last tick is counted again.
                remainingMillis = millisUntilFinished; // Update the remaining time
            }
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // The beep and speech happen only on natural completion; the guard above rules out
                // pause and skip.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    String txNaechste = title;
                    speaker.speak(txNaechste);
                }
                // Clears the bar because the last tick stops above zero, just before the countdown
                // ends.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment());
            }
        };
        timer.start();

        // Continue is the one control that clears both flags and restarts timing; pressing it
        // while the countdown runs cancels that timer and restarts from the last ticked value.
        ImageView stop = rootView.findViewById(R.id.continuar);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String txWeiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(txWeiter);
                }
                // The GIF is restarted here because pause, info and onPause all stopped it.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Resume the timer when the "Continue" button is clicked
                if (timer != null) {
                    timer.cancel();
                }
                // remainingMillis is still 0 if continue is pressed before the first tick, so the
                // new timer has no time left and goes straight on to finish.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished; // Update the remaining time
                    }
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // Unlike the first timer, finishing after a resume only replaces the
                        // fragment, with no beep, speech or progress reset.
                        replaceFragment(new ExerciseTimerFragment());
                    }
                };
                timer.start();
            }
        });

        return rootView;
    }
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen pauses the countdown for good: onStart restarts only the GIF, so
        // timing resumes only when continue is pressed.
        paused = true;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation whenever the fragment becomes visible, even though the countdown
        // may still be paused.
        gifView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Together with onStart, this keeps the GIF from animating while the fragment is not
        // visible.
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the swap asynchronously, so the code after the call still runs on the
        // current fragment.
        fragmentTransaction.commit();
    }
}
