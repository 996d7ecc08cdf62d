/*
 * Runs one timed exercise step of a 28-day plan. It picks the current day from the "EstPlan4"
 * preferences, shows that day's exercise title and animated GIF, and counts down its duration on a
 * text label and a progress bar. A TickCountdownTimer writes each tick into the shared
 * remainingMillis field, while the play, pause, skip and info handlers mostly just set or clear
 * the paused and skipping flags, which the next tick reads to stop itself. When the countdown ends
 * with neither flag set, or when a skip button is pressed, the fragment announces the next step by
 * voice and swaps itself out of the content_main container.
 */
package app.exercise31;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.pause12.ExercisePauseFragment10;
import app.pause12.PauseExerciseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Views, timer and flags are fields rather than locals because the click listeners and both timer
 * callbacks created in onCreateView read and write them after that method returns.
 */
public class ExerciseFragment10 extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Default app preferences; the keys "voz" (gates every speak call) and "pito" (gates the alert
     * at the end) both count as on when absent.
     */
    private SharedPreferences preferences;
    private GifImageView gifView;

    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, both skip buttons and onPause, and cleared only by play; while it is
     * true every tick cancels the timer and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the two skip buttons and cleared by play; it stops the timer the same way paused
     * does, so a timer still running during the fragment swap cannot reach finishExercise and
     * replace the fragment a second time.
     */
    private boolean skipping = false;

    /**
     * Static, so every instance shares it and each onCreateView overwrites it with the chosen
     * day's value; if no day branch matches, the value left by an earlier run is what gets parsed.
     */
    public static String durationText;
    /**
     * Parsed from durationText; it sets both the initial timer length and the progress divisor.
     */
    private int durationSeconds;
    /**
     * Milliseconds left at the last tick that ran while not paused; play restarts the countdown
     * from this value rather than from the full duration. It stays 0 until the first such tick.
     */
    private long remainingMillis = 0;

    // Current exercise; spokenText is the title announced after it
    String title, description, gifUrl, videoUrl, spokenText;

    /**
     * Builds the view, selects the day's exercise, wires the five buttons, and starts the
     * countdown at once without waiting for play.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        SharedPreferences Day = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);

        // Only dia01 defaults to true, so with no stored flags the screen lands on day 1.
        boolean day01 = Day.getBoolean("dia01", true),
                day02 = Day.getBoolean("dia02", false),
                day03 = Day.getBoolean("dia03", false),
                day04 = Day.getBoolean("dia04", false),
                day05 = Day.getBoolean("dia05", false),
                day06 = Day.getBoolean("dia06", false),
                day07 = Day.getBoolean("dia07", false),
                day08 = Day.getBoolean("dia08", false),
                day09 = Day.getBoolean("dia09", false),
                day10 = Day.getBoolean("dia10", false),
                day11 = Day.getBoolean("dia11", false),
                day12 = Day.getBoolean("dia12", false),
                day13 = Day.getBoolean("dia13", false),
                day14 = Day.getBoolean("dia14", false),
                day15 = Day.getBoolean("dia15", false),
                day16 = Day.getBoolean("dia16", false),
                day17 = Day.getBoolean("dia17", false),
                day18 = Day.getBoolean("dia18", false),
                day19 = Day.getBoolean("dia19", false),
                day20 = Day.getBoolean("dia20", false),
                day21 = Day.getBoolean("dia21", false),
                day22 = Day.getBoolean("dia22", false),
                day23 = Day.getBoolean("dia23", false),
                day24 = Day.getBoolean("dia24", false),
                day25 = Day.getBoolean("dia25", false),
                day26 = Day.getBoolean("dia26", false),
                day27 = Day.getBoolean("dia27", false),
                day28 = Day.getBoolean("dia28",false);


        // The first true flag in order wins, so if dia01 and a later day are both true, day 1 is
        // used. Every branch fills the same five fields and durationText from static members of
        // that day's class, whose member names differ from class to class.
        if(day01) {
            title = Dia01.exercise8Title;
            description = Dia01.exercise8Desc;
            gifUrl = Dia01.exercise8Gif;
            videoUrl = Dia01.exercise8Video;
            // The following exercise's title, which the right button and finishExercise append to
            // the spoken pause text.
            spokenText = Dia01.exercise9Title;
            durationText = Dia01.exerciseSeconds;
        } else if (day02) {
            title = Dia02.exercise08Title;
            description = Dia02.exercise08Desc;
            gifUrl = Dia02.exercise08Gif;
            videoUrl = Dia02.exercise08Video;
            spokenText = Dia02.exercise09Title;
            durationText = Dia02.exerciseSeconds;

        } else if (day03) {
            title = Dia03.title08;
            description = Dia03.desc08;
            gifUrl = Dia03.gif08;
            videoUrl = Dia03.video08;
            spokenText = Dia03.title09;
            durationText = Dia03.exerciseSeconds;

        } else if (day04) {
            title = Dia04.exerciseTitle08;
            description = Dia04.exerciseDesc08;
            gifUrl = Dia04.exerciseGif08;
            videoUrl = Dia04.exerciseVideo08;
            spokenText = Dia04.exerciseTitle09;
            durationText = Dia04.exerciseSeconds;

        } else if (day05) {
            title = Dia05.title8;
            description = Dia05.desc8;
            gifUrl = Dia05.gif8;
            videoUrl = Dia05.video8;
            spokenText = Dia05.title9;
            durationText = Dia05.secsExercise;

        } else if (day06) {
            title = Dia06.titleEx8;
            description = Dia06.descEx8;
            gifUrl = Dia06.gifEx8;
            videoUrl = Dia06.videoEx8;
            spokenText = Dia06.titleEx9;
            durationText = Dia06.exerciseSeconds;

        } else if (day07) {
            title = Dia07.title08;
            description = Dia07.desc08;
            gifUrl = Dia07.gif08;
            videoUrl = Dia07.video08;
            spokenText = Dia07.title09;
            durationText = Dia07.exerciseSeconds;


        } else if (day08) {
            title = Dia08.title08;
            description = Dia08.desc08;
            gifUrl = Dia08.gif08;
            videoUrl = Dia08.video08;
            spokenText = Dia08.title09;
            durationText = Dia08.timeExercise;

        } else if (day09) {
            title = Dia09.title08;
            description = Dia09.desc08;
            gifUrl = Dia09.gif08;
            videoUrl = Dia09.video08;
            spokenText = Dia09.title09;
            durationText = Dia09.exerciseSeconds;

        } else if (day10) {
            title = Dia10.exercise08Title;
            description = Dia10.exercise08Desc;
            gifUrl = Dia10.exercise08Gif;
            videoUrl = Dia10.exercise08Video;
            spokenText = Dia10.exercise09Title;
            durationText = Dia10.exerciseSeconds;

        } else if (day11) {
            title = Dia11.title8;
            description = Dia11.desc8;
            gifUrl = Dia11.gif8Url;
            videoUrl = Dia11.video8Url;
            spokenText = Dia11.title9;
            durationText = Dia11.secs20;

        } else if (day12) {
            title = Dia12.ex8Title;
            description = Dia12.ex8Desc;
            gifUrl = Dia12.ex8Gif;
            videoUrl = Dia12.ex8Video;
            spokenText = Dia12.ex9Title;
            durationText = Dia12.exerciseSeconds;

        } else if (day13) {
            title = Dia13.title08;
            description = Dia13.desc08;
            gifUrl = Dia13.gif08;
            videoUrl = Dia13.video08;
            spokenText = Dia13.title09;
            durationText = Dia13.exerciseSeconds;

        } else if (day14) {
            title = Dia14.exerciseTitle8;
            description = Dia14.exerciseDesc8;
            gifUrl = Dia14.exerciseGif8;
            videoUrl = Dia14.exerciseVideo8;
            spokenText = Dia14.exerciseTitle9;
            durationText = Dia14.exerciseSeconds;

        } else if (day15) {
            title = Dia15.exerciseTitle8;
            description = Dia15.exerciseDesc8;
            gifUrl = Dia15.exerciseGif8;
            videoUrl = Dia15.exerciseVideo8;
            spokenText = Dia15.exerciseTitle9;
            durationText = Dia15.exerciseSeconds;

        } else if (day16) {
            title = Dia16.exerciseTitle8;
            description = Dia16.exerciseDesc8;
            gifUrl = Dia16.exerciseGif8;
            videoUrl = Dia16.exerciseVideo8;
            spokenText = Dia16.exerciseTitle9;
            durationText = Dia16.exerciseTimeSecs;

        } else if (day17) {
            title = Dia17.exerciseTitle08;
            description = Dia17.exerciseDesc08;
            gifUrl = Dia17.gifUrl08;
            videoUrl = Dia17.videoUrl08;
            spokenText = Dia17.exerciseTitle09;
            durationText = Dia17.exerciseSeconds;

        } else if (day18) {
            title = Dia18.exerciseTitle8;
            description = Dia18.exerciseDesc8;
            gifUrl = Dia18.exerciseGif8;
            videoUrl = Dia18.exerciseVideo8;
            spokenText = Dia18.exerciseTitle9;
            durationText = Dia18.exerciseSeconds;

        } else if (day19) {
            title = Dia19.title08;
            description = Dia19.desc08;
            gifUrl = Dia19.gif08;
            videoUrl = Dia19.video08;
            spokenText = Dia19.title09;
            durationText = Dia19.exerciseSeconds;

        } else if (day20) {
            title = Dia20.exerciseTitle8;
            description = Dia20.exerciseDesc8;
            gifUrl = Dia20.exerciseGif8;
            videoUrl = Dia20.exerciseVideo8;
            spokenText = Dia20.exerciseTitle9;
            durationText = Dia20.exerciseSecs;

        } else if (day21) {
            title = Dia21.exercise08Title;
            description = Dia21.exercise08Desc;
            gifUrl = Dia21.exercise08Gif;
            videoUrl = Dia21.exercise08Video;
            spokenText = Dia21.exercise09Title;
            durationText = Dia21.exerciseSeconds;

        } else if (day22) {
            title = Dia22.exerciseTitle08;
            description = Dia22.exerciseDesc08;
            gifUrl = Dia22.exerciseGifUrl08;
            videoUrl = Dia22.exerciseVideoId08;
            spokenText = Dia22.exerciseTitle09;
            durationText = Dia22.exerciseSeconds;

        } else if (day23) {
            title = Dia23.exerciseTitle8;
            description = Dia23.exerciseDesc8;
            gifUrl = Dia23.exerciseGif8;
            videoUrl = Dia23.exerciseVideo8;
            spokenText = Dia23.exerciseTitle9;
            durationText = Dia23.exerciseSeconds;

        } else if (day24) {
            title = Dia24.exerciseTitle08;
            description = Dia24.exerciseDesc08;
            gifUrl = Dia24.exerciseGif08;
            videoUrl = Dia24.exerciseVideo08;
            spokenText = Dia24.exerciseTitle09;
            durationText = Dia24.exerciseSeconds;

        } else if (day25) {
            title = Dia25.exerciseTitle8;
            description = Dia25.exerciseDesc8;
            gifUrl = Dia25.exerciseGif8;
            videoUrl = Dia25.exerciseVideo8;
            spokenText = Dia25.exerciseTitle9;
            durationText = Dia25.exerciseSeconds;

        } else if (day26) {
            title = Dia26.exerciseTitle8;
            description = Dia26.exerciseDesc8;
            gifUrl = Dia26.exerciseGif8;
            videoUrl = Dia26.exerciseVideo8;
            spokenText = Dia26.exerciseTitle9;
            durationText = Dia26.exerciseSeconds;

        } else if (day27) {
            title = Dia27.titleEx08;
            description = Dia27.descEx08;
            gifUrl = Dia27.gifEx08;
            videoUrl = Dia27.videoEx08;
            spokenText = Dia27.titleEx09;
            durationText = Dia27.exerciseSeconds;

        } else if (day28) {
            title = Dia28.ejer8;
            description = Dia28.desc8;
            gifUrl = Dia28.gif8;
            videoUrl = Dia28.video8;
            spokenText = Dia28.ejer9;
            durationText = Dia28.duracion;

        }

        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide binds this request to the fragment's lifecycle while loading gifUrl into the GIF
        // view.
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies let the anonymous info listener capture the chosen values.
        final String infoTitle = title;
        final String infoDescription = description;
        final String infoGif = gifUrl;
        final String infoVideo = videoUrl;

        ImageView imageView7 = rootView.findViewById(R.id.ejer8);
        imageView7.setImageResource(R.drawable.ic_tool_8);
        // Layout params heights are raw pixels, so 100 gives different physical sizes on different
        // screen densities; the change applies because the view has not been laid out yet.
        imageView7.getLayoutParams().height = 100;

        LinearLayout linearLayoutInfo = rootView.findViewById(R.id.info);
        // Opens the detail screen for the current exercise, passing the extras "titulo", "desc",
        // "gif" and "video".
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Stops the countdown at its next tick; coming back to this screen does not clear
                // the flag, so the user must press play to continue.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", infoTitle);
                intent.putExtra("desc", infoDescription);
                intent.putExtra("gif", infoGif);
                intent.putExtra("video", infoVideo);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if durationText is null or not a plain
        // integer, for example "30s".
        durationSeconds = Integer.parseInt(durationText);

        ImageView playButton = rootView.findViewById(R.id.continuar);
        // Resumes after a pause: clears both flags and starts a fresh timer from remainingMillis,
        // because the old timer has either cancelled itself or is cancelled here.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipping = false;

                // Cancelling first keeps two timers from ticking at once if play is pressed while
                // the countdown is still running.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only play cancels the timer from outside. Each tick checks the flags
                        // and stops itself, so a pause takes effect within about one 100 ms
                        // interval.
                        if (paused || skipping) {
                            cancel();
                        } else {
                            // Integer division truncates, so 29999 ms shows as 29 and the label
                            // reads 0 during the last second.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Remaining time divided by durationSeconds*10 runs from 100 down to
                            // 0; with durationSeconds = 30 the divisor is 300, so 15000 ms left
                            // gives 50 and 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Saved on every unpaused tick so that play resumes from the last
                            // value shown.
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A paused or skipping run must not reach finishExercise, which would
                        // announce the next step and replace the fragment.
                        if (paused || skipping) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    // This local shadows the spokenText field and holds only the resume phrase.
                    String spokenText = getResources().getString(R.string.sn_weiter);
                    speaker.speak(spokenText);
                }
            }
        });

        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        // Only sets the flag; the running timer sees it at its next tick and cancels itself, and
        // remainingMillis keeps the last value shown.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();

                if (preferences.getBoolean("voz", true)) {
                    String spokenText = getResources().getString(R.string.sn_pause);
                    speaker.speak(spokenText);
                }

                paused = true;
            }
        });


        ImageView leftButton = rootView.findViewById(R.id.left);
        // Leaves for PauseExerciseFragment and announces the current exercise's title. Both flags
        // are set first, so the still-running timer stops and cannot call finishExercise after the
        // swap.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;

                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String spokenText = pauseText + title;
                    speaker.speak(spokenText);
                }

                replaceFragment(new PauseExerciseFragment());
            }
        });


        // Handle right button click event
        ImageView rightButton = rootView.findViewById(R.id.right);
        // Skips ahead to the same ExercisePauseFragment10 that finishExercise opens, but without
        // the alert sound and without emptying the progress bar.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;

                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    // Qualified with ExerciseFragment10.this because the local variable of the
                    // same name hides the field; this reads the next exercise's title.
                    String spokenText= pauseText + ExerciseFragment10.this.spokenText;
                    speaker.speak(spokenText);
                }

                replaceFragment(new ExercisePauseFragment10());
            }
        });

        // These views and the speaker must be assigned before the timer below starts, since its
        // ticks write to them; the listeners above use them only later, when clicked.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain toward the opposite side as progress falls
        // from 100 to 0.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Initialize the countdown timer
        if (timer != null) {
            // A timer already exists only if onCreateView runs again for the same instance;
            // cancelling it prevents two countdowns from running together.
            timer.cancel();
        }
        // The first countdown covers the full duration in 100 ms ticks; its callbacks match those
        // of the play timer.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Called only from a timer's onFinish when neither flag is set. It empties the bar, plays the
     * alert if "pito" is on, speaks the pause phrase followed by the next exercise's title if
     * "voz" is on, and moves to ExercisePauseFragment10.
     */
    private void finishExercise() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String spokenText = getResources().getString(R.string.pausa);
            // The strings are joined with no separator, so any spacing must come from the string
            // resource.
            spokenText = spokenText + this.spokenText;
            speaker.speak(spokenText);
        }

        replaceFragment(new ExercisePauseFragment10());
    }
    /**
     * Swaps the given fragment into the activity's content_main container. The transaction is not
     * added to the back stack, so Back does not return to this exercise.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction to run later rather than at once, and it throws
        // IllegalStateException if called after the activity has saved its state.
        fragmentTransaction.commit();
    }

    /**
     * Setting paused here stops the countdown whenever the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }
    /**
     * Restarts only the GIF; the timer stays stopped until play is pressed, because paused is
     * still true.
     */
    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    /**
     * Also stops the animation once the fragment is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
}
