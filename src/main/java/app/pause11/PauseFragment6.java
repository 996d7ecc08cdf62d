/*
 * Shows a rest countdown for one day of a 28-day plan, then swaps in an exercise fragment.
 * onCreateView reads per-day flags from the "EstPlan3" preferences and takes titles, description,
 * GIF, video and rest length from the first day class whose flag is true. It then fills the layout
 * and starts a countdown. The countdown and the click handlers share the paused, leaving and
 * remainingMillis fields: handlers only set flags, each tick cancels its own timer once a flag is
 * set, and the continue button builds a fresh timer from the last remaining time. Every move to
 * another fragment goes through replaceFragment.
 */
package app.pause11;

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

import app.exercise27.ExerciseFragment10;
import app.exercise27.ExerciseFragment11;
import app.speech.SpeechHelper;
import app.sound.AlertSound;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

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

public class PauseFragment6 extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest length in whole seconds, parsed from exerciseDuration. It is also the divisor in the
     * progress formula, so it must be positive or the tick handlers throw ArithmeticException.
     */
    private int seconds;
    private SharedPreferences prefs;
    /**
     * Static, so all instances share it and the last onCreateView to run overwrites it. It must
     * hold a decimal integer string by the time it is parsed.
     */
    public static String exerciseDuration;
    /**
     * Set by the day chain in onCreateView. The left button speaks leftSpeech; titulo is spoken by
     * the right button and at the end of the first countdown; desc, gifUrl and videoUrl go to the
     * detail screen.
     */
    String leftSpeech, titulo, desc, gifUrl, videoUrl;
    private SpeechHelper voice = null;
    /**
     * Set by the pause, info, left and right handlers and by onPause; only the continue button
     * clears it. While it is true, a tick cancels the running timer and onFinish does nothing.
     */
    private boolean paused = false;
    /**
     * Both places that create a timer cancel the previous one first, so only the newest countdown
     * drives the views.
     */
    private TickCountdownTimer timer;
    /**
     * Set together with paused when navigating away, so a late tick or finish cannot replace the
     * fragment again. Only continue clears it.
     */
    private boolean leaving = false;
    /**
     * Last remaining time recorded by a running tick, and the starting point for continue. It
     * stays 0 until the first tick, so pressing continue before then starts a 0 ms countdown.
     */
    private long remainingMillis = 0;

    /**
     * The public no-argument constructor lets the fragment manager re-create this fragment after a
     * configuration change or process restart.
     */
    public PauseFragment6() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Mode 0 is MODE_PRIVATE. dia01 defaults to true and every other day to false, so with
        // nothing stored, Day 1 is chosen.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("EstPlan3", 0);
        // Each flag sits in a one-element array and is only read through index 0 below.
        boolean[] est1 = {sharedPref.getBoolean("dia01", true)};
        boolean[] est2 = {sharedPref.getBoolean("dia02", false)};
        boolean[] est3 = {sharedPref.getBoolean("dia03", false)};
        boolean[] est4 = {sharedPref.getBoolean("dia04", false)};
        boolean[] est5 = {sharedPref.getBoolean("dia05", false)};
        boolean[] est6 = {sharedPref.getBoolean("dia06", false)};
        boolean[] est7 = {sharedPref.getBoolean("dia07", false)};
        boolean[] est8 = {sharedPref.getBoolean("dia08", false)};
        boolean[] est9 = {sharedPref.getBoolean("dia09", false)};
        boolean[] est10 = {sharedPref.getBoolean("dia10", false)};
        boolean[] est11 = {sharedPref.getBoolean("dia11", false)};
        boolean[] est12 = {sharedPref.getBoolean("dia12", false)};
        boolean[] est13 = {sharedPref.getBoolean("dia13", false)};
        boolean[] est14 = {sharedPref.getBoolean("dia14", false)};
        boolean[] est15 = {sharedPref.getBoolean("dia15", false)};
        boolean[] est16 = {sharedPref.getBoolean("dia16", false)};
        boolean[] est17 = {sharedPref.getBoolean("dia17", false)};
        boolean[] est18 = {sharedPref.getBoolean("dia18", false)};
        boolean[] est19 = {sharedPref.getBoolean("dia19", false)};
        boolean[] est20 = {sharedPref.getBoolean("dia20", false)};
        boolean[] est21 = {sharedPref.getBoolean("dia21", false)};
        boolean[] est22 = {sharedPref.getBoolean("dia22", false)};
        boolean[] est23 = {sharedPref.getBoolean("dia23", false)};
        boolean[] est24 = {sharedPref.getBoolean("dia24", false)};
        boolean[] est25 = {sharedPref.getBoolean("dia25", false)};
        boolean[] est26 = {sharedPref.getBoolean("dia26", false)};
        boolean[] est27 = {sharedPref.getBoolean("dia27", false)};
        boolean[] est28 = {sharedPref.getBoolean("dia28", false)};

        // The first true flag wins, so order matters: with dia01 and dia05 both true, Day 1 values
        // are used. If no flag is true, none of these fields is set and exerciseDuration keeps its
        // earlier static value for the parse below.
        if (est1[0]) {
            //Día 1
            leftSpeech = Dia01.exerciseTitle8;
            // Each day class names its fields differently; every branch maps them onto the same
            // six roles used by the rest of the method.
            titulo = Dia01.exerciseTitle9;
            desc = Dia01.exerciseDesc9;
            gifUrl = Dia01.exerciseGif9;
            videoUrl = Dia01.exerciseVideo9;
            exerciseDuration = Dia01.restSeconds;
        } else if (est2[0]) {
            //Día 2
            leftSpeech = Dia02.title08;
            titulo = Dia02.title09;
            desc = Dia02.desc09;
            gifUrl = Dia02.gif09;
            videoUrl = Dia02.video09;
            exerciseDuration = Dia02.secsRest;
        } else if (est3[0]) {
            //Día 3
            leftSpeech = Dia03.exerciseTitle8;
            titulo = Dia03.exerciseTitle9;
            desc = Dia03.exerciseDesc9;
            gifUrl = Dia03.exerciseGif9;
            videoUrl = Dia03.exerciseVideo9;
            exerciseDuration = Dia03.restSeconds;
        } else if (est4[0]) {
            //Día 4
            leftSpeech = Dia04.exercise8Title;
            titulo = Dia04.exercise9Title;
            desc = Dia04.exercise9Desc;
            gifUrl = Dia04.exercise9Gif;
            videoUrl = Dia04.exercise9Video;
            exerciseDuration = Dia04.restSeconds;
        } else if (est5[0]) {
            //Día 5
            leftSpeech = Dia05.title08;
            titulo = Dia05.title09;
            desc = Dia05.desc09Text;
            gifUrl = Dia05.gif09Url;
            videoUrl = Dia05.video09Url;
            exerciseDuration = Dia05.restSeconds;
        } else if (est6[0]) {
            //Día 6
            leftSpeech = Dia06.exerciseTitle08;
            titulo = Dia06.exerciseTitle09;
            desc = Dia06.exerciseDesc09;
            gifUrl = Dia06.exerciseGifUrl09;
            videoUrl = Dia06.exerciseVideoUrl09;
            exerciseDuration = Dia06.restSeconds;
        } else if (est7[0]) {
            //Día 7
            leftSpeech = Dia07.exerciseTitle8;
            titulo = Dia07.exerciseTitle9;
            desc = Dia07.exerciseDesc9;
            gifUrl = Dia07.exerciseGif9;
            videoUrl = Dia07.exerciseVideo9;
            exerciseDuration = Dia07.restSecs;
        } else if (est8[0]) {
            //Día 8
            leftSpeech = Dia08.title8;
            titulo = Dia08.title9;
            desc = Dia08.description9;
            gifUrl = Dia08.gifName9;
            videoUrl = Dia08.videoName9;
            exerciseDuration = Dia08.restTimeRest;
        } else if (est9[0]) {
            //Día 9
            leftSpeech = Dia09.exercise08Title;
            titulo = Dia09.exercise09Title;
            desc = Dia09.exercise09Desc;
            gifUrl = Dia09.exercise09Gif;
            videoUrl = Dia09.exercise09Video;
            exerciseDuration = Dia09.restSeconds;
        } else if (est10[0]) {
            //Día 10
            leftSpeech = Dia10.title8;
            titulo = Dia10.title9;
            desc = Dia10.desc9;
            gifUrl = Dia10.gif9;
            videoUrl = Dia10.video9;
            exerciseDuration = Dia10.restSeconds;
        } else if (est11[0]) {
            //Día 11
            leftSpeech = Dia11.title08;
            titulo = Dia11.title09;
            desc = Dia11.desc09;
            gifUrl = Dia11.gifPath09;
            videoUrl = Dia11.video09;
            exerciseDuration = Dia11.restSeconds;
        } else if (est12[0]) {
            //Día 12
            leftSpeech = Dia12.exerciseTitle8;
            titulo = Dia12.exerciseTitle9;
            desc = Dia12.exerciseDesc9;
            gifUrl = Dia12.exerciseGif9;
            videoUrl = Dia12.exerciseVideo9;
            exerciseDuration = Dia12.restSeconds;
        } else if (est13[0]) {
            //Día 13
            leftSpeech = Dia13.ex08Title;
            titulo = Dia13.ex09Title;
            desc = Dia13.ex09Desc;
            gifUrl = Dia13.ex09Gif;
            videoUrl = Dia13.ex09Video;
            exerciseDuration = Dia13.restSeconds;
        } else if (est14[0]) {
            //Día 14
            leftSpeech = Dia14.ex8Title;
            titulo = Dia14.ex9Title;
            desc = Dia14.ex9Desc;
            gifUrl = Dia14.ex9Gif;
            videoUrl = Dia14.ex9Video;
            exerciseDuration = Dia14.restSeconds;
        } else if (est15[0]) {
            //Día 15
            leftSpeech = Dia15.title8;
            titulo = Dia15.title9;
            desc = Dia15.desc9;
            gifUrl = Dia15.gif9;
            videoUrl = Dia15.video9;
            exerciseDuration = Dia15.restSeconds;
        } else if (est16[0]) {
            //Día 16
            leftSpeech = Dia16.title8;
            titulo = Dia16.title9;
            desc = Dia16.desc9;
            gifUrl = Dia16.gif9;
            videoUrl = Dia16.video9;
            exerciseDuration = Dia16.restSeconds;
        } else if (est17[0]) {
            //Día 17
            leftSpeech = Dia17.exercise08Title;
            titulo = Dia17.exercise09Title;
            desc = Dia17.exercise09Desc;
            gifUrl = Dia17.exercise09Gif;
            videoUrl = Dia17.exercise09Video;
            exerciseDuration = Dia17.restSeconds;
        } else if (est18[0]) {
            //Día 18
            leftSpeech = Dia18.exercise8Title;
            titulo = Dia18.exercise9Title;
            desc = Dia18.exercise9Desc;
            gifUrl = Dia18.exercise9Gif;
            videoUrl = Dia18.exercise9Video;
            exerciseDuration = Dia18.restSeconds;
        } else if (est19[0]) {
            //Día 19
            leftSpeech = Dia19.title8;
            titulo = Dia19.title9;
            desc = Dia19.desc9;
            gifUrl = Dia19.gifUrl9;
            videoUrl = Dia19.videoKey9;
            exerciseDuration = Dia19.restSecs;
        } else if (est20[0]) {
            //Día 20
            leftSpeech = Dia20.exerciseTitle8;
            titulo = Dia20.exerciseTitle9;
            desc = Dia20.exerciseDesc9;
            gifUrl = Dia20.exerciseGif9;
            videoUrl = Dia20.exerciseVideo9;
            exerciseDuration = Dia20.restSeconds;
        } else if (est21[0]) {
            //Día 21
            leftSpeech = Dia21.exerciseTitle08;
            titulo = Dia21.exerciseTitle09;
            desc = Dia21.exerciseDesc09;
            gifUrl = Dia21.exerciseGif09;
            videoUrl = Dia21.exerciseVideo09;
            exerciseDuration = Dia21.restDurationSecs;
        } else if (est22[0]) {
            //Día 22
            leftSpeech = Dia22.exercise8Title;
            titulo = Dia22.exercise9Title;
            desc = Dia22.exercise9Desc;
            gifUrl = Dia22.exercise9Gif;
            videoUrl = Dia22.exercise9Video;
            exerciseDuration = Dia22.restSeconds;
        } else if (est23[0]) {
            //Día 23
            leftSpeech = Dia23.exercise8Title;
            titulo = Dia23.exercise9Title;
            desc = Dia23.exercise9Description;
            gifUrl = Dia23.exercise9Gif;
            videoUrl = Dia23.exercise9Video;
            exerciseDuration = Dia23.restSeconds;
        } else if (est24[0]) {
            //Día 24
            leftSpeech = Dia24.ex8Title8;
            titulo = Dia24.ex9Title9;
            desc = Dia24.ex9Desc9;
            gifUrl = Dia24.ex9Gif9;
            videoUrl = Dia24.ex9Video9;
            exerciseDuration = Dia24.restSeconds1;
        } else if (est25[0]) {
            //Día 25
            leftSpeech = Dia25.exerciseTitle08;
            titulo = Dia25.exerciseTitle09;
            desc = Dia25.exerciseDesc09;
            gifUrl = Dia25.exerciseGif09;
            videoUrl = Dia25.exerciseVideo09;
            exerciseDuration = Dia25.restSeconds;
        } else if (est26[0]) {
            //Día 26
            leftSpeech = Dia26.exercise8Title;
            titulo = Dia26.exercise9Title;
            desc = Dia26.exercise9Desc;
            gifUrl = Dia26.exercise9Gif;
            videoUrl = Dia26.exercise9Video;
            exerciseDuration = Dia26.restSeconds;
        } else if (est27[0]) {
            //Día 27
            leftSpeech = Dia27.exerciseTitle8;
            titulo = Dia27.exerciseTitle9;
            desc = Dia27.exerciseDesc9;
            gifUrl = Dia27.gifUrl9;
            videoUrl = Dia27.videoUrl9;
            exerciseDuration = Dia27.restSeconds;
        } else if (est28[0]) {
            //Día 28
            leftSpeech = Dia28.exerciseTitle8;
            titulo = Dia28.exerciseTitle9;
            desc = Dia28.exerciseDesc9;
            gifUrl = Dia28.exerciseGifUrl9;
            videoUrl = Dia28.exerciseVideoUrl9;
            exerciseDuration = Dia28.restSeconds;
        }

        ((TextView)rootView.findViewById(R.id.titulo)).setText(titulo);

        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads the image from gifUrl into the view asynchronously. Handlers and lifecycle
        // methods later start and stop it through startAnimation and stopAnimation.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejerView = (ImageView) rootView.findViewById(R.id.ejer9);
        ejerView.setImageResource(R.drawable.ic_ejercicios);
        ejerView.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the inflated layout params before the first layout pass,
        // so it takes effect without an explicit requestLayout.
        ejerView.getLayoutParams().height = 100;

        // The final copies take the values as they stand now for the info listener, so later
        // writes to the fields do not reach the detail screen.
        final String title = titulo, descText = desc, gif = gifUrl, video = videoUrl;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the countdown: the next tick sees paused and cancels, and
                // remainingMillis keeps the value that continue resumes from.
                gifView.stopAnimation();
                paused = true;
                // DetailActCls receives the extras titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc",descText);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        ((TextView)rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // The default preferences hold the "voz" speech switch and the "pito" alert switch, and
        // both default to true.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if exerciseDuration is null or not a decimal integer.
        // Example: "30" gives seconds = 30.
        seconds = Integer.parseInt(exerciseDuration);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The bar's progress falls from full to empty, and the 180 degree rotation makes it drain
        // from the opposite side.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);

        // voice is initialised before any handler or timer can call speak on it.
        voice = new SpeechHelper();
        voice.init(getContext());

        // The product is computed in int and only then widened to long. For 30 seconds it gives
        // 30000 ms; it overflows only beyond about 2.1 million seconds.
        long secondsInMilli = seconds * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause does not cancel the timer directly. The timer cancels itself on its next
                // tick, and remainingMillis keeps the last value for continue.
                gifView.stopAnimation();
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    voice.speak(sn_pause);
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // leaving is set together with paused so the countdown stays silent after the
                // fragment has been replaced.
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(leftSpeech);
                }
                // Left shows ExerciseFragment10. The right button and the natural end of either
                // countdown all show ExerciseFragment11.
                replaceFragment(new ExerciseFragment10());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(titulo);
                }
                replaceFragment(new ExerciseFragment11());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    voice.speak(sn_weiter);
                }
                // Both flags are cleared before the new timer is built; otherwise its first tick
                // would see them and cancel it.
                gifView.startAnimation();
                paused = false;
                leaving = false;
                // Example: paused with 12400 ms left and seconds = 30 gives a new 12400 ms
                // countdown whose first progress value is 12400 / 300 = 41.
                long s = remainingMillis ;
                // Cancelling first also covers continue pressed while a countdown is still
                // running, so two timers never update the views at once.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(s, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same self-cancelling rule as the first countdown: a flag set by any
                        // handler stops this timer on its next tick.
                        if (paused || leaving) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        replaceFragment(new ExerciseFragment11());
                    }
                };
                timer.start();
            }
        });

        // On the first call timer is still null. The check matters only when the view is
        // re-created on the same fragment instance, where the old countdown would otherwise keep
        // running.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown runs for the full rest length in milliseconds.
        timer = new TickCountdownTimer(secondsInMilli, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and leave handlers never cancel this timer from outside, so
                // each tick checks the flags and cancels itself. Any handler that sets paused or
                // leaving stops the countdown on its next tick, within 100 ms.
                if (paused || leaving) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // The divisor seconds × 10 is one hundredth of the total in ms, so the bar
                    // reads as a percentage. Example with seconds = 30: 30000 / 300 = 100 at
                    // start, 15000 / 300 = 50 halfway, then down toward 0.
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    // Only running ticks store the time, so after a pause it holds the value from
                    // the last tick before the flag was seen.
                    remainingMillis = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // If a flag was set just before the end, nothing happens here: left or right has
                // already navigated, or the user must press continue.
                if (paused || leaving) {
                    return;
                }
                // The alert and the speech follow the "pito" and "voz" switches. Progress is
                // forced to 0 because the last tick can leave it slightly above zero.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(titulo);
                }
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragment11());
            }
        };
        timer.start();

        return rootView;

    }

    @Override
    public void onPause() {
        // Setting paused here means that leaving the screen, for example for the detail activity,
        // halts the countdown at its next tick.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the animation restarts; paused stays true, so the countdown resumes only when
        // continue is pressed.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The animation is stopped again for the stop callback, independent of what onPause
        // already did.
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment someFragment) {

        // The new fragment replaces whatever occupies R.id.content_main in the parent fragment
        // manager. Nothing is added to the back stack, so Back does not return to this rest
        // screen, and commit schedules the change rather than running it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();

    }

}
