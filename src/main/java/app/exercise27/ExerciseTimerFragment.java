/*
 * Shows one timed exercise from a 28-day plan and counts it down. The exercise comes from the
 * first day flag set in the "EstPlan3" preferences, and its title and animated GIF are shown. A
 * countdown updates a text view and a progress bar every 100 ms. The pause button, the info button
 * and the fragment's own pause set a flag that makes the running timer cancel itself. Continue
 * builds a new timer from the last remaining time, which each tick stores. When the countdown
 * finishes, or on the right arrow, optional sound and speech play and the content area is replaced
 * with PauseFragment; the left arrow goes to ExercisePauseFragment2 instead.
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

import app.pause11.ExercisePauseFragment2;
import app.pause11.PauseFragment;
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

/**
 * Fragment that holds the state of one countdown. The click listeners and the anonymous timers
 * built in onCreateView share that state through the fields below.
 */
public class ExerciseTimerFragment extends Fragment {

    /**
     * Filled in onCreateView from the selected Dia class. voiceText is spoken after the pause text
     * when the countdown ends or the right arrow is used.
     */
    String title, description, gifUrl, videoUrl, voiceText;

    /**
     * Exercise length in seconds, as text. Being static, it is shared by every instance of this
     * fragment and keeps its last assigned value between them.
     */
    public static String duration;

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Created near the end of onCreateView. The listeners and onCountdownFinished only use it
     * after that point, once a click or tick happens.
     */
    private SpeechHelper speaker = null;
    /**
     * Set by the pause button, the info button, the arrows and onPause. The next tick of the
     * running timer then cancels that timer, and only the continue button clears the flag.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set together with paused by the arrow buttons, so that a timer left running while the
     * fragment is being replaced neither ticks nor finishes.
     */
    private boolean leaving = false;
    /**
     * Last millisUntilFinished seen by a tick, so continue can restart from it. It stays 0 until
     * the first tick.
     */
    private long remainingMillis = 0;
    /**
     * Parsed once from duration. It serves as the divisor in the progress formula and sets the
     * initial timer length.
     */
    private int durationSeconds;
    private SharedPreferences preferences;

    /**
     * Runs only from a timer's onFinish, and only when neither paused nor leaving is set. It
     * empties the bar, plays the optional cues and moves on to PauseFragment.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        // The "pito" preference defaults to true when unset, so the alert plays unless it was
        // saved as false.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            // The "voz" preference gates every spoken cue in this class and also defaults to true.
            // Here the pause string and voiceText are joined with no separator and spoken as one
            // utterance.
            String pauseText = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
            speaker.speak(pauseText + voiceText);
        }
        // Replaces this fragment, so nothing after this runs against its view.
        showFragment(new PauseFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The first day of the plan that is still marked selects the exercise shown
        SharedPreferences settings = getActivity().getSharedPreferences("EstPlan3", 0);
        // Only dia01 defaults to true. With no keys stored, the chain below picks day 1, while
        // days 2 to 28 are taken only when their key was saved as true.
        boolean[] day1 = {settings.getBoolean("dia01", true)};
        boolean[] day2 = {settings.getBoolean("dia02", false)};
        boolean[] day3 = {settings.getBoolean("dia03", false)};
        boolean[] day4 = {settings.getBoolean("dia04", false)};
        boolean[] day5 = {settings.getBoolean("dia05", false)};
        boolean[] day6 = {settings.getBoolean("dia06", false)};
        boolean[] day7 = {settings.getBoolean("dia07", false)};
        boolean[] day8 = {settings.getBoolean("dia08", false)};
        boolean[] day9 = {settings.getBoolean("dia09", false)};
        boolean[] day10 = {settings.getBoolean("dia10", false)};
        boolean[] day11 = {settings.getBoolean("dia11", false)};
        boolean[] day12 = {settings.getBoolean("dia12", false)};
        boolean[] day13 = {settings.getBoolean("dia13", false)};
        boolean[] day14 = {settings.getBoolean("dia14", false)};
        boolean[] day15 = {settings.getBoolean("dia15", false)};
        boolean[] day16 = {settings.getBoolean("dia16", false)};
        boolean[] day17 = {settings.getBoolean("dia17", false)};
        boolean[] day18 = {settings.getBoolean("dia18", false)};
        boolean[] day19 = {settings.getBoolean("dia19", false)};
        boolean[] day20 = {settings.getBoolean("dia20", false)};
        boolean[] day21 = {settings.getBoolean("dia21", false)};
        boolean[] day22 = {settings.getBoolean("dia22", false)};
        boolean[] day23 = {settings.getBoolean("dia23", false)};
        boolean[] day24 = {settings.getBoolean("dia24", false)};
        boolean[] day25 = {settings.getBoolean("dia25", false)};
        boolean[] day26 = {settings.getBoolean("dia26", false)};
        boolean[] day27 = {settings.getBoolean("dia27", false)};
        boolean[] day28 = {settings.getBoolean("dia28", false)};

        // The branches are tested in day order and the first true one wins. If dia01 was saved as
        // false and dia03 and dia05 are both true, day 3 is shown. If no flag is true, none of
        // these fields is assigned and the static duration keeps its earlier value.
        if (day1[0]) {
            title = Dia01.exerciseTitle12;
            description = Dia01.exerciseDesc12;
            gifUrl = Dia01.exerciseGif12;
            videoUrl = Dia01.exerciseVideo12;
            voiceText = Dia01.exerciseTitle13;
            duration = Dia01.exerciseSeconds;
        } else if (day2[0]) {
            title = Dia02.title12;
            description = Dia02.desc12;
            gifUrl = Dia02.gif12;
            videoUrl = Dia02.video12;
            voiceText = Dia02.title13;
            duration = Dia02.secsPerExercise;
        } else if (day3[0]) {
            title = Dia03.exerciseTitle12;
            description = Dia03.exerciseDesc12;
            gifUrl = Dia03.exerciseGif12;
            videoUrl = Dia03.exerciseVideo12;
            voiceText = Dia03.exerciseTitle13;
            duration = Dia03.exerciseSeconds;
        } else if (day4[0]) {
            title = Dia04.exercise12Title;
            description = Dia04.exercise12Desc;
            gifUrl = Dia04.exercise12Gif;
            videoUrl = Dia04.exercise12Video;
            voiceText = Dia04.exercise13Title;
            duration = Dia04.exerciseSeconds;
        } else if (day5[0]) {
            title = Dia05.title12;
            description = Dia05.desc12Text;
            gifUrl = Dia05.gif12Url;
            videoUrl = Dia05.video12Url;
            voiceText = Dia05.title13;
            duration = Dia05.exerciseSeconds;
        } else if (day6[0]) {
            title = Dia06.exerciseTitle12;
            description = Dia06.exerciseDesc12;
            gifUrl = Dia06.exerciseGifUrl12;
            videoUrl = Dia06.exerciseVideoUrl12;
            voiceText = Dia06.exerciseTitle13;
            duration = Dia06.exerciseSeconds;
        } else if (day7[0]) {
            title = Dia07.exerciseTitle12;
            description = Dia07.exerciseDesc12;
            gifUrl = Dia07.exerciseGif12;
            videoUrl = Dia07.exerciseVideo12;
            voiceText = Dia07.exerciseTitle13;
            duration = Dia07.exerciseSecs;
        } else if (day8[0]) {
            title = Dia08.title12;
            description = Dia08.description12;
            gifUrl = Dia08.gifName12;
            videoUrl = Dia08.videoName12;
            voiceText = Dia08.title13;
            duration = Dia08.restTimeEx;
        } else if (day9[0]) {
            title = Dia09.exercise12Title;
            description = Dia09.exercise12Desc;
            gifUrl = Dia09.exercise12Gif;
            videoUrl = Dia09.exercise12Video;
            voiceText = Dia09.exercise13Title;
            duration = Dia09.exerciseSeconds;
        } else if (day10[0]) {
            title = Dia10.title12;
            description = Dia10.desc12;
            gifUrl = Dia10.gif12;
            videoUrl = Dia10.video12;
            voiceText = Dia10.title13;
            duration = Dia10.exerciseSeconds;
        } else if (day11[0]) {
            title = Dia11.title12;
            description = Dia11.desc12;
            gifUrl = Dia11.gifPath12;
            videoUrl = Dia11.video12;
            voiceText = Dia11.title13;
            duration = Dia11.exerciseSeconds;
        } else if (day12[0]) {
            title = Dia12.exerciseTitle12;
            description = Dia12.exerciseDesc12;
            gifUrl = Dia12.exerciseGif12;
            videoUrl = Dia12.exerciseVideo12;
            voiceText = Dia12.exerciseTitle13;
            duration = Dia12.exerciseSeconds;
        } else if (day13[0]) {
            title = Dia13.ex12Title;
            description = Dia13.ex12Desc;
            gifUrl = Dia13.ex12Gif;
            videoUrl = Dia13.ex12Video;
            voiceText = Dia13.ex13Title;
            duration = Dia13.exerciseSeconds;
        } else if (day14[0]) {
            title = Dia14.ex12Title;
            description = Dia14.ex12Desc;
            gifUrl = Dia14.ex12Gif;
            videoUrl = Dia14.ex12Video;
            voiceText = Dia14.ex13Title;
            duration = Dia14.exerciseSeconds;
        } else if (day15[0]) {
            title = Dia15.title12;
            description = Dia15.desc12;
            gifUrl = Dia15.gif12;
            videoUrl = Dia15.video12;
            voiceText = Dia15.title13;
            duration = Dia15.exerciseSeconds;
        } else if (day16[0]) {
            title = Dia16.title12;
            description = Dia16.desc12;
            gifUrl = Dia16.gif12;
            videoUrl = Dia16.video12;
            voiceText = Dia16.title13;
            duration = Dia16.exerciseSeconds;
        } else if (day17[0]) {
            title = Dia17.exercise12Title;
            description = Dia17.exercise12Desc;
            gifUrl = Dia17.exercise12Gif;
            videoUrl = Dia17.exercise12Video;
            voiceText = Dia17.exercise13Title;
            duration = Dia17.exerciseSeconds;
        } else if (day18[0]) {
            title = Dia18.exercise12Title;
            description = Dia18.exercise12Desc;
            gifUrl = Dia18.exercise12Gif;
            videoUrl = Dia18.exercise12Video;
            voiceText = Dia18.exercise13Title;
            duration = Dia18.exerciseSeconds;
        } else if (day19[0]) {
            title = Dia19.title12;
            description = Dia19.desc12;
            gifUrl = Dia19.gifUrl12;
            videoUrl = Dia19.videoKey12;
            voiceText = Dia19.title13;
            duration = Dia19.exerciseSecs;
        } else if (day20[0]) {
            title = Dia20.exerciseTitle12;
            description = Dia20.exerciseDesc12;
            gifUrl = Dia20.exerciseGif12;
            videoUrl = Dia20.exerciseVideo12;
            voiceText = Dia20.exerciseTitle13;
            duration = Dia20.exerciseSeconds;
        } else if (day21[0]) {
            title = Dia21.exerciseTitle12;
            description = Dia21.exerciseDesc12;
            gifUrl = Dia21.exerciseGif12;
            videoUrl = Dia21.exerciseVideo12;
            voiceText = Dia21.exerciseTitle13;
            duration = Dia21.exerciseDurationSecs;
        } else if (day22[0]) {
            title = Dia22.exercise12Title;
            description = Dia22.exercise12Desc;
            gifUrl = Dia22.exercise12Gif;
            videoUrl = Dia22.exercise12Video;
            voiceText = Dia22.exercise13Title;
            duration = Dia22.exerciseSeconds;
        } else if (day23[0]) {
            title = Dia23.exercise12Title;
            description = Dia23.exercise12Description;
            gifUrl = Dia23.exercise12Gif;
            videoUrl = Dia23.exercise12Video;
            voiceText = Dia23.exercise13Title;
            duration = Dia23.exerciseSeconds;
        } else if (day24[0]) {
            title = Dia24.ex12Title12;
            description = Dia24.ex12Desc12;
            gifUrl = Dia24.ex12Gif12;
            videoUrl = Dia24.ex12Video12;
            voiceText = Dia24.ex13Title13;
            duration = Dia24.exSeconds1;
        } else if (day25[0]) {
            title = Dia25.exerciseTitle12;
            description = Dia25.exerciseDesc12;
            gifUrl = Dia25.exerciseGif12;
            videoUrl = Dia25.exerciseVideo12;
            voiceText = Dia25.exerciseTitle13;
            duration = Dia25.workSeconds;
        } else if (day26[0]) {
            title = Dia26.exercise12Title;
            description = Dia26.exercise12Desc;
            gifUrl = Dia26.exercise12Gif;
            videoUrl = Dia26.exercise12Video;
            voiceText = Dia26.exercise13Title;
            duration = Dia26.exerciseSeconds;
        } else if (day27[0]) {
            title = Dia27.exerciseTitle12;
            description = Dia27.exerciseDesc12;
            gifUrl = Dia27.gifUrl12;
            videoUrl = Dia27.videoUrl12;
            voiceText = Dia27.exerciseTitle13;
            duration = Dia27.exerciseSeconds;
        } else if (day28[0]) {
            title = Dia28.exerciseTitle12;
            description = Dia28.exerciseDesc12;
            gifUrl = Dia28.exerciseGifUrl12;
            videoUrl = Dia28.exerciseVideoUrl12;
            voiceText = Dia28.exerciseTitle13;
            duration = Dia28.exerciseSeconds;
        }

        TextView exerciseTitle = view.findViewById(R.id.titulo);
        exerciseTitle.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously into gifView, and its request is bound to this
        // fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);

        // Local copies taken at view creation. The info listener sends these values, even if the
        // fields change later.
        String titleText = title;
        String descText = description;
        String gifText = gifUrl;
        String videoText = videoUrl;

        ImageView toolIcon = view.findViewById(R.id.ejer12);
        toolIcon.setImageResource(R.drawable.ic_tool_8);
        // The layout parameters are in pixels. Changing them before the first layout pass needs no
        // further layout request.
        toolIcon.getLayoutParams().height = 100;

        LinearLayout infoBtn = view.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Stops the countdown on the timer's next tick while the detail screen is open.
                // Coming back does not resume it; the user has to press continue.
                paused = true;
                // The detail screen receives the four exercise values under the keys "titulo",
                // "desc", "gif" and "video".
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titleText);
                detailIntent.putExtra("desc", descText);
                detailIntent.putExtra("gif", gifText);
                detailIntent.putExtra("video", videoText);
                startActivity(detailIntent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // duration must be decimal digits. Integer.parseInt throws NumberFormatException for null
        // or non-numeric text, and that would abort view creation here.
        durationSeconds = Integer.parseInt(duration);

        // Restarts the animation and builds a fresh timer of remainingMillis length. Pressing it
        // while the countdown is already running also restarts from the last stored value.
        ImageView continueBtn = view.findViewById(R.id.continuar);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                leaving = false;
                // Resume the countdown from where it was stopped
                if (timer != null) {
                    timer.cancel();
                }
                // The 100 ms interval gives ten ticks per second. This keeps the progress bar
                // smooth while the text changes once a second.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The old timer is kept in a field and cancelled by continue; otherwise it
                        // stops itself: pausing or leaving sets a flag and the next tick cancels.
                        // Until that tick, up to 100 ms, it can still run, but not beside a new one.
                        if (paused || leaving) {
                            cancel();
                        } else {
                            // Integer division truncates. With 29950 ms left the text shows "29",
                            // and it shows "0" during the final second.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // This maps the remaining time onto 0 to 100. For a 30 second exercise
                            // the divisor is 300, so 15000 ms gives 50 and 29950 ms gives 99.
                            // Integer division means the value drops in whole steps.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Stored only on a running tick, so after a pause it holds the value
                            // from the last tick before the flag was seen.
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that reaches its end after a pause or arrow press must not open
                        // the pause screen on its own.
                        if (paused || leaving) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();

                // The spoken continue cue comes after the timer has started, so speech does not
                // delay the countdown.
                if (preferences.getBoolean("voz", true)) {
                    String continueText = getResources().getString(R.string.sn_weiter);
                    speaker.speak(continueText);
                }
            }
        });

        // The timer is not cancelled here; the flag alone stops it on its next tick. The remaining
        // time stays at the last stored value, ready for continue.
        ImageView pauseBtn = view.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    speaker.speak(pauseText);
                }
                paused = true;
            }
        });

        // Leaves for ExercisePauseFragment2. The speech uses title, whereas the right arrow and
        // the natural finish use voiceText.
        ImageView leftBtn = view.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the transaction, so the running timer neither ticks
                // against the departing view nor fires onCountdownFinished.
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    speaker.speak(pauseText + title);
                }
                showFragment(new ExercisePauseFragment2());
            }
        });

        // Skips the rest of the countdown and follows the same path as a natural finish, without
        // the alert sound or the bar reset.
        ImageView rightBtn = view.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    speaker.speak(pauseText + voiceText);
                }
                showFragment(new PauseFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws it mirrored, so as progress falls from 100 to 0 it
        // shrinks toward the opposite end from the default.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        // Created before the first timer starts, because onCountdownFinished and the listeners
        // call speak on it.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Computed in int and then widened. A 30 second exercise gives 30000 ms for the first
        // countdown.
        long totalMillis = durationSeconds * 1000;
        // timer is null the first time. If the view of this same instance is recreated, the
        // earlier timer is cancelled before it is replaced.
        if (timer != null) {
            timer.cancel();
        }
        // This is the initial countdown and matches the one built by continue, but it starts from
        // the full length instead of remainingMillis.
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The same guard as the continue timer: a stopped countdown must not move to the
                // pause screen.
                if (paused || leaving) {
                    return;
                }
                onCountdownFinished();
            }
        };
        // Started last, because its callbacks use progressBar, timerText, preferences and speaker,
        // and all of these are assigned above.
        timer.start();

        return view;
    }

    /**
     * Setting paused here makes the countdown stop on its next tick when the fragment loses the
     * foreground. Returning does not resume it.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * This only restarts the GIF. The timer stays stopped until continue is pressed, if onPause
     * set paused.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * Stops the GIF while the fragment is not visible. The countdown state is left as it is.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment in the content_main container of the parent fragment manager. The
     * transaction is not added to the back stack, and commit only schedules the change rather than
     * applying it immediately.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
