/*
 * Runs one timed exercise from the third plan. On view creation it picks the first day flag that
 * is set in the "EstPlan3" preferences, copies that day's title, description, GIF, video, spoken
 * text and seconds, shows the title and animated GIF, and starts a countdown. Each tick shows the
 * whole seconds left and a progress value, and stores the milliseconds left in remainingMillis.
 * The pause, info and arrow buttons and onPause set the paused and navigating flags, which the
 * timer callbacks read to cancel themselves or skip finishing, and the continue button builds a
 * new timer from remainingMillis. An unflagged finish or the right arrow moves to
 * ExercisePauseFragment2, and the left arrow moves to ExercisePauseFragment.
 */
package app.exercise27;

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

import app.pause11.ExercisePauseFragment;
import app.pause11.ExercisePauseFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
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

/**
 * The selected exercise data lives in instance fields, except secondsStr, which is static and so
 * shared by every instance and readable from other classes.
 */
public class ExerciseFragment3 extends Fragment {

    /* ───────────────────────── UI refs ───────────────────────── */
    private TextView timerText;
    /**
     * Assigned late in onCreateView but before the first timer is built, so tick callbacks can
     * rely on it being set.
     */
    private ProgressBar progressBar;

    /* ───────────────────────── Datos ejercicio ───────────────────────── */
    private GifImageView gifView;
    /**
     * Default shared preferences, read for the "pito" (alert sound) and "voz" (speech) toggles,
     * both of which default to true when absent.
     */
    private SharedPreferences preferences;
    String title;
    String description;
    String gifUrl;
    /**
     * Passed only to the detail activity as the "video" extra; this fragment never plays it.
     */
    String videoUrl;
    /* ───────────────────────── Voz y temporizador ───────────────────────── */
    private SpeechHelper speaker = null;
    /**
     * Duration parsed from secondsStr, used both for the first timer's length and as the divisor
     * that scales progress.
     */
    private int totalSeconds;
    public static String secondsStr;

    /* ───────────────────────── Control de estado ───────────────────────── */
    private boolean paused = false;
    /**
     * Only one timer should run at a time; each place that builds a new one cancels the previous
     * instance first.
     */
    private TickCountdownTimer timer;
    /**
     * Set together with paused by the arrow buttons so that a late onFinish cannot trigger a
     * second fragment replacement after one navigation has started.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left at the last shown tick. Continue restarts from this value, so a pause
     * resumes where the display stopped.
     */
    private long remainingMillis = 0;

    /**
     * Runs only when a countdown reaches its end while neither flag is set. It clears the bar,
     * optionally plays the alert and speaks the pause string followed by spokenText, then hands
     * over to ExercisePauseFragment2.
     */
    private void onTimerFinish() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }


        if (preferences.getBoolean("voz", true)) {
            speaker.speak( getResources().getString(R.string.pausa) + spokenText );
        }

        replaceFragment(new ExercisePauseFragment2());
    }
    /**
     * Text spoken after the pause phrase when leaving forward. It is taken from the day class's
     * "12" title member, while title comes from its "11" member.
     */
    String spokenText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Per-day progress flags live in a separate private preferences file keyed "dia01" to
        // "dia28", not in the default preferences.
        SharedPreferences prefs = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        final String day01="dia01", day02="dia02", day03="dia03", day04="dia04", day05="dia05";
        final String day06="dia06", day07="dia07", day08="dia08", day09="dia09", day10="dia10";
        final String day11="dia11", day12="dia12", day13="dia13", day14="dia14", day15="dia15";
        final String day16="dia16", day17="dia17", day18="dia18", day19="dia19", day20="dia20";
        final String day21="dia21", day22="dia22", day23="dia23", day24="dia24", day25="dia25";
        final String day26="dia26", day27="dia27", day28="dia28";
        
        // Each flag is wrapped in a one-element array. Only dia01 defaults to true, so a fresh
        // install with no stored flags selects day 1.
        boolean[] b01={prefs.getBoolean(day01,true)}, b02={prefs.getBoolean(day02,false)}, b03={prefs.getBoolean(day03,false)},
            b04={prefs.getBoolean(day04,false)}, b05={prefs.getBoolean(day05,false)}, b06={prefs.getBoolean(day06,false)},
            b07={prefs.getBoolean(day07,false)}, b08={prefs.getBoolean(day08,false)}, b09={prefs.getBoolean(day09,false)},
            b10={prefs.getBoolean(day10,false)}, b11={prefs.getBoolean(day11,false)}, b12={prefs.getBoolean(day12,false)},
            b13={prefs.getBoolean(day13,false)}, b14={prefs.getBoolean(day14,false)}, b15={prefs.getBoolean(day15,false)},
            b16={prefs.getBoolean(day16,false)}, b17={prefs.getBoolean(day17,false)}, b18={prefs.getBoolean(day18,false)},
            b19={prefs.getBoolean(day19,false)}, b20={prefs.getBoolean(day20,false)}, b21={prefs.getBoolean(day21,false)},
            b22={prefs.getBoolean(day22,false)}, b23={prefs.getBoolean(day23,false)}, b24={prefs.getBoolean(day24,false)},
            b25={prefs.getBoolean(day25,false)}, b26={prefs.getBoolean(day26,false)}, b27={prefs.getBoolean(day27,false)},
            b28={prefs.getBoolean(day28,false)};
            // The chain takes the first flag that is true in day order, so if several days are
            // flagged the earliest one wins. If none is true, no field is assigned here.
            if (b01[0]) {
                // Each branch copies the same six values from its day class. Only the member names
                // differ between classes, so changing one day's data means editing its own branch.
                title=Dia01.exerciseTitle11; description=Dia01.exerciseDesc11; gifUrl=Dia01.exerciseGif11; videoUrl=Dia01.exerciseVideo11; spokenText=Dia01.exerciseTitle12; secondsStr=Dia01.exerciseSeconds;
            } else if (b02[0]) {
                title=Dia02.title11; description=Dia02.desc11; gifUrl=Dia02.gif11; videoUrl=Dia02.video11; spokenText=Dia02.title12; secondsStr=Dia02.secsPerExercise;
            } else if (b03[0]) {
                title=Dia03.exerciseTitle11; description=Dia03.exerciseDesc11; gifUrl=Dia03.exerciseGif11; videoUrl=Dia03.exerciseVideo11; spokenText=Dia03.exerciseTitle12; secondsStr=Dia03.exerciseSeconds;
            } else if (b04[0]) {
                title=Dia04.exercise11Title; description=Dia04.exercise11Desc; gifUrl=Dia04.exercise11Gif; videoUrl=Dia04.exercise11Video; spokenText=Dia04.exercise12Title; secondsStr=Dia04.exerciseSeconds;
            } else if (b05[0]) {
                title=Dia05.title11; description=Dia05.desc11Text; gifUrl=Dia05.gif11Url; videoUrl=Dia05.video11Url; spokenText=Dia05.title12; secondsStr=Dia05.exerciseSeconds;
            } else if (b06[0]) {
                title=Dia06.exerciseTitle11; description=Dia06.exerciseDesc11; gifUrl=Dia06.exerciseGifUrl11; videoUrl=Dia06.exerciseVideoUrl11; spokenText=Dia06.exerciseTitle12; secondsStr=Dia06.exerciseSeconds;
            } else if (b07[0]) {
                title=Dia07.exerciseTitle11; description=Dia07.exerciseDesc11; gifUrl=Dia07.exerciseGif11; videoUrl=Dia07.exerciseVideo11; spokenText=Dia07.exerciseTitle12; secondsStr=Dia07.exerciseSecs;
            } else if (b08[0]) {
                title=Dia08.title11; description=Dia08.description11; gifUrl=Dia08.gifName11; videoUrl=Dia08.videoName11; spokenText=Dia08.title12; secondsStr=Dia08.restTimeEx;
            } else if (b09[0]) {
                title=Dia09.exercise11Title; description=Dia09.exercise11Desc; gifUrl=Dia09.exercise11Gif; videoUrl=Dia09.exercise11Video; spokenText=Dia09.exercise12Title; secondsStr=Dia09.exerciseSeconds;
            } else if (b10[0]) {
                title=Dia10.title11; description=Dia10.desc11; gifUrl=Dia10.gif11; videoUrl=Dia10.video11; spokenText=Dia10.title12; secondsStr=Dia10.exerciseSeconds;
            } else if (b11[0]) {
                title=Dia11.title11; description=Dia11.desc11; gifUrl=Dia11.gifPath11; videoUrl=Dia11.video11; spokenText=Dia11.title12; secondsStr=Dia11.exerciseSeconds;
            } else if (b12[0]) {
                title=Dia12.exerciseTitle11; description=Dia12.exerciseDesc11; gifUrl=Dia12.exerciseGif11; videoUrl=Dia12.exerciseVideo11; spokenText=Dia12.exerciseTitle12; secondsStr=Dia12.exerciseSeconds;
            } else if (b13[0]) {
                title=Dia13.ex11Title; description=Dia13.ex11Desc; gifUrl=Dia13.ex11Gif; videoUrl=Dia13.ex11Video; spokenText=Dia13.ex12Title; secondsStr=Dia13.exerciseSeconds;
            } else if (b14[0]) {
                title=Dia14.ex11Title; description=Dia14.ex11Desc; gifUrl=Dia14.ex11Gif; videoUrl=Dia14.ex11Video; spokenText=Dia14.ex12Title; secondsStr=Dia14.exerciseSeconds;
            } else if (b15[0]) {
                title=Dia15.title11; description=Dia15.desc11; gifUrl=Dia15.gif11; videoUrl=Dia15.video11; spokenText=Dia15.title12; secondsStr=Dia15.exerciseSeconds;
            } else if (b16[0]) {
                title=Dia16.title11; description=Dia16.desc11; gifUrl=Dia16.gif11; videoUrl=Dia16.video11; spokenText=Dia16.title12; secondsStr=Dia16.exerciseSeconds;
            } else if (b17[0]) {
                title=Dia17.exercise11Title; description=Dia17.exercise11Desc; gifUrl=Dia17.exercise11Gif; videoUrl=Dia17.exercise11Video; spokenText=Dia17.exercise12Title; secondsStr=Dia17.exerciseSeconds;
            } else if (b18[0]) {
                title=Dia18.exercise11Title; description=Dia18.exercise11Desc; gifUrl=Dia18.exercise11Gif; videoUrl=Dia18.exercise11Video; spokenText=Dia18.exercise12Title; secondsStr=Dia18.exerciseSeconds;
            } else if (b19[0]) {
                title=Dia19.title11; description=Dia19.desc11; gifUrl=Dia19.gifUrl11; videoUrl=Dia19.videoKey11; spokenText=Dia19.title12; secondsStr=Dia19.exerciseSecs;
            } else if (b20[0]) {
                title=Dia20.exerciseTitle11; description=Dia20.exerciseDesc11; gifUrl=Dia20.exerciseGif11; videoUrl=Dia20.exerciseVideo11; spokenText=Dia20.exerciseTitle12; secondsStr=Dia20.exerciseSeconds;
            } else if (b21[0]) {
                title=Dia21.exerciseTitle11; description=Dia21.exerciseDesc11; gifUrl=Dia21.exerciseGif11; videoUrl=Dia21.exerciseVideo11; spokenText=Dia21.exerciseTitle12; secondsStr=Dia21.exerciseDurationSecs;
            } else if (b22[0]) {
                title=Dia22.exercise11Title; description=Dia22.exercise11Desc; gifUrl=Dia22.exercise11Gif; videoUrl=Dia22.exercise11Video; spokenText=Dia22.exercise12Title; secondsStr=Dia22.exerciseSeconds;
            } else if (b23[0]) {
                title=Dia23.exercise11Title; description=Dia23.exercise11Description; gifUrl=Dia23.exercise11Gif; videoUrl=Dia23.exercise11Video; spokenText=Dia23.exercise12Title; secondsStr=Dia23.exerciseSeconds;
            } else if (b24[0]) {
                title=Dia24.ex11Title11; description=Dia24.ex11Desc11; gifUrl=Dia24.ex11Gif11; videoUrl=Dia24.ex11Video11; spokenText=Dia24.ex12Title12; secondsStr=Dia24.exSeconds1;
            } else if (b25[0]) {
                title=Dia25.exerciseTitle11; description=Dia25.exerciseDesc11; gifUrl=Dia25.exerciseGif11; videoUrl=Dia25.exerciseVideo11; spokenText=Dia25.exerciseTitle12; secondsStr=Dia25.workSeconds;
            } else if (b26[0]) {
                title=Dia26.exercise11Title; description=Dia26.exercise11Desc; gifUrl=Dia26.exercise11Gif; videoUrl=Dia26.exercise11Video; spokenText=Dia26.exercise12Title; secondsStr=Dia26.exerciseSeconds;
            } else if (b27[0]) {
                title=Dia27.exerciseTitle11; description=Dia27.exerciseDesc11; gifUrl=Dia27.gifUrl11; videoUrl=Dia27.videoUrl11; spokenText=Dia27.exerciseTitle12; secondsStr=Dia27.exerciseSeconds;
            } else if (b28[0]) {
                title=Dia28.exerciseTitle11; description=Dia28.exerciseDesc11; gifUrl=Dia28.exerciseGifUrl11; videoUrl=Dia28.exerciseVideoUrl11; spokenText=Dia28.exerciseTitle12; secondsStr=Dia28.exerciseSeconds;
            }

            /* Configuración inicial de la animación / temporizador */

        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF source asynchronously into the view, and
        // onStart/onStop/continue/pause later start and stop its animation.
        Glide.with(this).load(gifUrl).into(gifView);

                        {
            // The captured copies are final so the anonymous listener can use them; they hold the
            // values chosen at creation time.
            final String t = title, d = description, g = gifUrl, v = videoUrl;
            final ImageView ejer = view.findViewById(R.id.ejer11);
            ejer.setImageResource(R.drawable.ic_tool_8);
            // The height is set to 100 pixels directly on the existing layout params before the
            // view is first laid out.
            ejer.getLayoutParams().height = 100;

            ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    // Opening details stops the animation and sets paused, so the running timer
                    // cancels itself on its next tick. Counting resumes only through the continue
                    // button, while navigating stays false.
                    gifView.stopAnimation();
                    paused = true;
                    Intent detail = new Intent(getContext(), DetailActCls.class);
                    detail.putExtra("titulo", t);
                    detail.putExtra("desc", d);
                    detail.putExtra("gif", g);
                    detail.putExtra("video", v);
                    startActivity(detail);
                }
            });
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if secondsStr is null or not a plain
        // integer, for example when no day flag was set and the static field was never assigned.
        totalSeconds = Integer.parseInt(secondsStr);


        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // Lógica de reanudar el temporizador
                long duration = remainingMillis;
                if (timer != null) {
                    // Pressing continue while a timer is still running replaces that timer instead
                    // of running a second one alongside it.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(duration, 100) {
                    @Override
                    public void onFinish() {
                        // A timer stopped by pause or navigation must not finish the exercise, so
                        // the finish step is skipped while either flag is set.
                        if (paused || navigating) {
                            return;
                        }
                        onTimerFinish();
                    }

                    @Override
                    public void onTick(long remaining) {
                        if (paused || navigating) {
                            this.cancel();
                            return;

                        }

                        timerText.setText(String.valueOf(remaining / 1000));
                        // Progress runs from 100 down to 0 in proportion to the time left. With
                        // totalSeconds 30 and 15,000 ms remaining it gives 15000 / 300 = 50. A
                        // totalSeconds of 0 would throw ArithmeticException here.
                        int progress = (int) (remaining / (totalSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = remaining;
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    // The resume phrase is spoken after the timer starts, and only when the "voz"
                    // toggle is on.
                    speaker.speak(getResources().getString(R.string.sn_weiter));
                }
            }
        });


        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only stops the animation and raises the flag; the timer stops itself on
                // its next tick, which leaves remainingMillis at the last displayed value.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(getResources().getString(R.string.sn_pause));
                }

                paused = true;

            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting navigating as well as paused keeps any pending onFinish from also
                // calling onTimerFinish and replacing the fragment a second time.
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    // Going back announces the current title, unlike the right arrow and the
                    // natural finish, which announce spokenText.
                    speaker.speak(getResources().getString(R.string.pausa) + title);
                }

                replaceFragment(new ExercisePauseFragment());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(getResources().getString(R.string.pausa) + spokenText);
                }

                // Skipping forward reaches the same fragment as a completed countdown, but without
                // the alert sound.
                replaceFragment(new ExercisePauseFragment2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated half a turn, so as the value falls from 100 to 0 it empties toward
        // the opposite end from an unrotated bar.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // The speech helper is created and initialised here, after the click listeners that use it
        // are set; those listeners read the field only when clicked.
        speaker.init(getContext());

        // Whole seconds become milliseconds for the timer; for example, 30 seconds gives 30,000
        // ms.
        long durationMillis = totalSeconds * 1000;



        // A 100 ms interval refreshes the display ten times a second, so the seconds text and bar
        // update smoothly.
        long intervalMillis = 100;
        // On the first view creation the timer field is still null. If the view is created again
        // in the same instance, this cancels the earlier countdown before it is replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, intervalMillis) {
            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                onTimerFinish();
            }

            @Override
            public void onTick(long remaining) {
                // Cancelling from inside the tick is what actually stops counting after pause,
                // info or navigation, because the handlers that raise the flags never cancel the
                // timer themselves.
                if (paused || navigating) {
                    this.cancel();

                    return;

                }

                // Integer division truncates, so 2,999 ms left displays as 2.
                timerText.setText(String.valueOf(remaining / 1000));
                int progress = (int) (remaining / (totalSeconds * 10));
                progressBar.setProgress(progress);
                // The value is saved only on unflagged ticks, so it always matches what the user
                // last saw.
                remainingMillis = remaining;
            }
        };
        timer.start();

        return view;
    }


    @Override

    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen pauses the countdown through the flag. Returning to the fragment does
        // not resume it, so the user must press continue.
        paused = true;
    }

    @Override

    public void onStart() {
        super.onStart();
        // Only the animation restarts on start; the timer stays paused if onPause had run.
        gifView.startAnimation();
    }

    @Override

    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        // The replacement is committed on the parent fragment manager into the content_main
        // container, with no back-stack entry added.
        FragmentTransaction fT = getParentFragmentManager().beginTransaction();
        fT.replace(R.id.content_main, fragment);
        fT.commit();
    }
}
