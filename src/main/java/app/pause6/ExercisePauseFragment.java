/*
 * Shows the rest screen between two exercises of a plan day and counts the rest down before moving
 * on to the next exercise. onCreateView reads per-day flags from the "EstPlan1" preferences and
 * takes the first active day's texts, GIF, video and rest length. It then fills the views and
 * starts a countdown that updates the number and the progress bar every 100 ms. The paused and
 * leaving flags are shared by every button handler, the lifecycle callbacks and the timer
 * callbacks: handlers only set them, and the running timer reads them on its next tick and cancels
 * itself. Continue builds a fresh timer from remainingMillis, the last value a tick stored, and
 * every exit goes through replaceFragment.
 */
package app.pause6;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise18.ExerciseFragment2;
import app.exercise18.ExerciseTimerFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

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

import com.bumptech.glide.Glide;

/**
 * Nothing is written to or read from the saved-state Bundle, so a recreated fragment starts the
 * rest again from its full length rather than from where it stopped.
 */
public class ExercisePauseFragment extends Fragment {

    /**
     * Rotated 180 degrees in onCreateView, and set on each tick from the remaining time.
     */
    private ProgressBar progressBar;
    /**
     * Rest length parsed from pauseSeconds. It sets the first timer's length and is also the
     * divisor that turns remaining milliseconds into progress, including for timers resumed by
     * continue.
     */
    private int totalSeconds;
    private TextView timerText;
    /**
     * Created and initialised in onCreateView before any handler or timer callback can call speak.
     */
    private SpeechHelper speaker = null;
    /**
     * Default shared preferences, read at each event for "voz" (speech) and "pito" (alert sound).
     * Both default to true, so a changed setting takes effect at the next event without rebuilding
     * the view.
     */
    private SharedPreferences prefs;
    /**
     * Set by the pause, info and arrow handlers and by onPause; only the continue handler clears
     * it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by both arrow handlers so that a timer finishing afterwards does not navigate a second
     * time; cleared only by continue.
     */
    private boolean leaving = false;
    /**
     * Last remaining time seen by a running tick; continue resumes from it. It stays 0 until the
     * first tick has run.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;
    /**
     * Static, so it is shared by all instances and outlives this fragment; each matching day
     * branch overwrites it.
     */
    public static String pauseSeconds;
    /**
     * Filled by the day branch below and read later by the listeners and timer callbacks.
     */
    String title, gifPath, description, videoPath, leftNarration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Plan progress flags live in their own "EstPlan1" preferences file, separate from the
        // default preferences used for the sound settings.
        SharedPreferences checkLevel1 = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        // Day 1 defaults to true and every later day to false, so with no stored flags the day 1
        // branch runs.
        boolean[] activeDia = {checkLevel1.getBoolean("dia01", true)};
        boolean[] activeDay2 = {checkLevel1.getBoolean("dia02", false)};
        boolean[] activeDay3 = {checkLevel1.getBoolean("dia03", false)};
        boolean[] activeDay4 = {checkLevel1.getBoolean("dia04", false)};
        boolean[] activeDay5 = {checkLevel1.getBoolean("dia05", false)};
        boolean[] activeDay6 = {checkLevel1.getBoolean("dia06", false)};
        boolean[] activeDay7 = {checkLevel1.getBoolean("dia07", false)};
        boolean[] activeDay8 = {checkLevel1.getBoolean("dia08", false)};
        boolean[] activeDay9 = {checkLevel1.getBoolean("dia09", false)};
        boolean[] activeDay10 = {checkLevel1.getBoolean("dia10", false)};
        boolean[] activeDay11 = {checkLevel1.getBoolean("dia11", false)};
        boolean[] activeDay12 = {checkLevel1.getBoolean("dia12", false)};
        boolean[] activeDay13 = {checkLevel1.getBoolean("dia13", false)};
        boolean[] activeDay14 = {checkLevel1.getBoolean("dia14", false)};
        boolean[] activeDay15 = {checkLevel1.getBoolean("dia15", false)};
        boolean[] activeDay16 = {checkLevel1.getBoolean("dia16", false)};
        boolean[] activeDay17 = {checkLevel1.getBoolean("dia17", false)};
        boolean[] activeDay18 = {checkLevel1.getBoolean("dia18", false)};
        boolean[] activeDay19 = {checkLevel1.getBoolean("dia19", false)};
        boolean[] activeDay20 = {checkLevel1.getBoolean("dia20", false)};
        boolean[] activeDay21 = {checkLevel1.getBoolean("dia21", false)};
        boolean[] activeDay22 = {checkLevel1.getBoolean("dia22", false)};
        boolean[] activeDay23 = {checkLevel1.getBoolean("dia23", false)};
        boolean[] activeDay24 = {checkLevel1.getBoolean("dia24", false)};
        boolean[] activeDay25 = {checkLevel1.getBoolean("dia25", false)};
        boolean[] activeDay26 = {checkLevel1.getBoolean("dia26", false)};
        boolean[] activeDay27 = {checkLevel1.getBoolean("dia27", false)};
        boolean[] activeDay28 = {checkLevel1.getBoolean("dia28", false)};

        // Only the first true flag counts: with dia01 and dia05 both true, day 1 is used. The day
        // classes name their members differently, but every branch fills the same six fields,
        // leftNarration from a member ending in 10 and the other texts and paths from members
        // ending in 11.
        if (activeDia[0]) {
            leftNarration = Dia01.exerciseTitle10;
            title = Dia01.exerciseTitle11;
            description = Dia01.exerciseDesc11;
            gifPath = Dia01.exerciseGif11;
            videoPath = Dia01.exerciseVideo11;
            pauseSeconds = Dia01.secsRest;
        } else if (activeDay2[0]) {
            leftNarration = Dia02.title10;
            title = Dia02.title11;
            description = Dia02.desc11;
            gifPath = Dia02.gif11;
            videoPath = Dia02.video11;
            pauseSeconds = Dia02.restSeconds;
        } else if (activeDay3[0]) {
            leftNarration = Dia03.title10;
            title = Dia03.title11;
            description = Dia03.desc11;
            gifPath = Dia03.gif11;
            videoPath = Dia03.video11;
            pauseSeconds = Dia03.restSeconds;
        } else if (activeDay4[0]) {
            leftNarration = Dia04.title10;
            title = Dia04.title11;
            description = Dia04.desc11;
            gifPath = Dia04.gif11;
            videoPath = Dia04.video11;
            pauseSeconds = Dia04.restSeconds;
        } else if (activeDay5[0]) {
            leftNarration = Dia05.title10;
            title = Dia05.title11;
            description = Dia05.desc11;
            gifPath = Dia05.gif11;
            videoPath = Dia05.video11;
            pauseSeconds = Dia05.restSeconds;
        } else if (activeDay6[0]) {
            leftNarration = Dia06.exerciseTitle10;
            title = Dia06.exerciseTitle11;
            description = Dia06.exerciseDesc19;
            gifPath = Dia06.gifUrl11;
            videoPath = Dia06.videoUrl11;
            pauseSeconds = Dia06.restSeconds;
        } else if (activeDay7[0]) {
            leftNarration = Dia07.title10;
            title = Dia07.title11;
            description = Dia07.desc11;
            gifPath = Dia07.gif11;
            videoPath = Dia07.video11;
            pauseSeconds = Dia07.restSeconds;
        } else if (activeDay8[0]) {
            leftNarration = Dia08.title10;
            title = Dia08.title11;
            description = Dia08.desc11;
            gifPath = Dia08.gif11;
            videoPath = Dia08.video11;
            pauseSeconds = Dia08.restSeconds;
        } else if (activeDay9[0]) {
            leftNarration = Dia09.title10;
            title = Dia09.title11;
            description = Dia09.desc11;
            gifPath = Dia09.gifUrl11;
            videoPath = Dia09.videoUrl11;
            pauseSeconds = Dia09.restSecs;
        } else if (activeDay10[0]) {
            leftNarration = Dia10.title10;
            title = Dia10.title11;
            description = Dia10.description11;
            gifPath = Dia10.gifUrl11;
            videoPath = Dia10.videoUrl11;
            pauseSeconds = Dia10.restSeconds;
        } else if (activeDay11[0]) {
            leftNarration = Dia11.exercise10Title;
            title = Dia11.exercise11Title;
            description = Dia11.exercise11Desc;
            gifPath = Dia11.exercise11Gif;
            videoPath = Dia11.exercise11Video;
            pauseSeconds = Dia11.restSeconds;
        } else if (activeDay12[0]) {
            leftNarration = Dia12.exerciseTitle10;
            title = Dia12.exerciseTitle11;
            description = Dia12.exerciseDesc11;
            gifPath = Dia12.exerciseGif11;
            videoPath = Dia12.exerciseVideo11;
            pauseSeconds = Dia12.restSeconds;
        } else if (activeDay13[0]) {
            leftNarration = Dia13.exerciseTitle10;
            title = Dia13.exerciseTitle11;
            description = Dia13.exerciseDesc11;
            gifPath = Dia13.exerciseGif11;
            videoPath = Dia13.exerciseVideo11;
            pauseSeconds = Dia13.restSeconds;
        } else if (activeDay14[0]) {
            leftNarration = Dia14.title10;
            title = Dia14.title11;
            description = Dia14.desc11;
            gifPath = Dia14.gifUrl11;
            videoPath = Dia14.video11;
            pauseSeconds = Dia14.restSeconds;
        } else if (activeDay15[0]) {
            leftNarration = Dia15.title10;
            title = Dia15.title11;
            description = Dia15.desc11;
            gifPath = Dia15.gifUrl11;
            videoPath = Dia15.videoUrl11;
            pauseSeconds = Dia15.restSeconds;
        } else if (activeDay16[0]) {
            leftNarration = Dia16.exerciseTitle10;
            title = Dia16.exerciseTitle11;
            description = Dia16.exerciseDesc11;
            gifPath = Dia16.exerciseGif11;
            videoPath = Dia16.exerciseVideo11;
            pauseSeconds = Dia16.restSecs;
        } else if (activeDay17[0]) {
            leftNarration = Dia17.exercise10Title;
            title = Dia17.exercise11Title;
            description = Dia17.exercise11Desc;
            gifPath = Dia17.exercise11Gif;
            videoPath = Dia17.exercise11Video;
            pauseSeconds = Dia17.restSeconds;
        } else if (activeDay18[0]) {
            leftNarration = Dia18.exerciseTitle10;
            title = Dia18.exerciseTitle11;
            description = Dia18.exerciseDesc11;
            gifPath = Dia18.exerciseGifUrl11;
            videoPath = Dia18.exerciseVideoUrl11;
            pauseSeconds = Dia18.restSeconds;
        } else if (activeDay19[0]) {
            leftNarration = Dia19.exerciseTitle10;
            title = Dia19.exerciseTitle11;
            description = Dia19.exerciseDesc11;
            gifPath = Dia19.exerciseGif11;
            videoPath = Dia19.exerciseVideo11;
            pauseSeconds = Dia19.restSeconds;
        } else if (activeDay20[0]) {
            leftNarration = Dia20.exerciseTitle10;
            title = Dia20.exerciseTitle11;
            description = Dia20.exerciseDesc11;
            gifPath = Dia20.exerciseGif11;
            videoPath = Dia20.exerciseVideo11;
            pauseSeconds = Dia20.restSeconds;
        } else if (activeDay21[0]) {
            leftNarration = Dia21.title10;
            title = Dia21.title11;
            description = Dia21.description11;
            gifPath = Dia21.gif11;
            videoPath = Dia21.video11;
            pauseSeconds = Dia21.restSeconds;
        } else if (activeDay22[0]) {
            leftNarration = Dia22.exerciseTitle10;
            title = Dia22.exerciseTitle11;
            description = Dia22.exerciseDesc11;
            gifPath = Dia22.exerciseGifUrl11;
            videoPath = Dia22.exerciseVideoUrl11;
            pauseSeconds = Dia22.restSeconds;
        } else if (activeDay23[0]) {
            leftNarration = Dia23.exerciseTitle10;
            title = Dia23.exerciseTitle11;
            description = Dia23.exerciseDesc11;
            gifPath = Dia23.gifUrl11;
            videoPath = Dia23.videoUrl11;
            pauseSeconds = Dia23.restSecs;
        } else if (activeDay24[0]) {
            leftNarration = Dia24.exercise10Title;
            title = Dia24.exercise11Title;
            description = Dia24.exercise11Desc;
            gifPath = Dia24.exercise11Gif;
            videoPath = Dia24.exercise11Video;
            pauseSeconds = Dia24.restSeconds;
        } else if (activeDay25[0]) {
            leftNarration = Dia25.exerciseTitle10;
            title = Dia25.exerciseTitle11;
            description = Dia25.exerciseDesc11;
            gifPath = Dia25.exerciseGif11;
            videoPath = Dia25.exerciseVideo11;
            pauseSeconds = Dia25.restSeconds;
        } else if (activeDay26[0]) {
            leftNarration = Dia26.title10;
            title = Dia26.title11;
            description = Dia26.desc11;
            gifPath = Dia26.gifUrl11;
            videoPath = Dia26.videoUrl11;
            pauseSeconds = Dia26.timeRest;
        } else if (activeDay27[0]) {
            leftNarration = Dia27.titulo10;
            title = Dia27.titulo11;
            description = Dia27.desc11;
            gifPath = Dia27.gif11;
            videoPath = Dia27.video11;
            pauseSeconds = Dia27.durationRest;
        } else if (activeDay28[0]) {
            leftNarration = Dia28.exerciseTitle10;
            title = Dia28.exerciseTitle11;
            description = Dia28.exerciseDesc11;
            gifPath = Dia28.exerciseGif11;
            videoPath = Dia28.exerciseVideo11;
            pauseSeconds = Dia28.restSeconds;
        }

        // If no day flag is true, none of these fields are set, so title, gifPath and the rest are
        // still null here and the static pauseSeconds keeps whatever an earlier instance left.
        TextView titleTxv3 = mView.findViewById(R.id.titulo);
        titleTxv3.setText(title);

        gifView = mView.findViewById(R.id.gifImageView);
        // Glide tied to this fragment loads gifPath in the background and stops its request along
        // with the fragment's lifecycle.
        Glide.with(ExercisePauseFragment.this)
                .load(gifPath)
                .into(gifView);

        ImageView bn = mView.findViewById(R.id.ejer11);
        bn.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colours with the dark red.
        bn.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is in pixels; it is set before the view is attached, so the first layout pass
        // already uses it.
        bn.getLayoutParams().height = 100;

        // Effectively final copies captured by the info listener, so the detail screen receives
        // the values chosen by the day branch above.
        String titleText = title;
        String descriptionText = description;
        String gifUrlText = gifPath;
        String videoUrlText = videoPath;

        LinearLayout infoLayout = mView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the rest: the timer cancels itself on its next tick,
                // and on return onStart restarts only the GIF, so the countdown stays stopped
                // until continue is pressed.
                gifView.stopAnimation();
                paused = true;
                // The extra keys are plain strings, so renaming one here needs the same rename
                // wherever the extras are read.
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titleText);
                detailIntent.putExtra("desc", descriptionText);
                detailIntent.putExtra("gif", gifUrlText);
                detailIntent.putExtra("video", videoUrlText);
                startActivity(detailIntent);
            }
        });

        TextView pausaTXv = mView.findViewById(R.id.textPausa);
        pausaTXv.setText(R.string.preparate);

        // Assigned before any handler or timer exists, since all of them read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // pauseSeconds must be a plain integer string; parseInt throws NumberFormatException for
        // anything else, including null when no branch ever set it.
        totalSeconds = Integer.parseInt(pauseSeconds);
        progressBar = mView.findViewById(R.id.progressBar);
        // Turned upside down so the bar drains toward the opposite end as progress falls.
        progressBar.setRotation(180);
        timerText = mView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // Initialised here so every later speak call finds the speaker ready.
        speaker.init(getContext());

        ImageView pause = mView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF at once; the countdown stops through the flag on its next tick,
                // and the spoken notice plays only when "voz" is on.
                gifView.stopAnimation();
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String content = getResources().getString(R.string.sn_pause);
                    speaker.speak(content);
                }
            }
        });

        ImageView left = mView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap so this fragment's timer cancels itself
                // instead of reaching onFinish and swapping again; this arrow returns to
                // ExerciseTimerFragment and speaks leftNarration.
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(leftNarration);
                }
                replaceFragment(new ExerciseTimerFragment());
            }
        });

        ImageView right = mView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and moves straight to ExerciseFragment2, announcing
                // the upcoming title first.
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                replaceFragment(new ExerciseFragment2());
            }
        });

        ImageView cont = mView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue is the only path that clears both flags, so it is the only way to
                // resume after a pause, the info screen or onPause.
                if (prefs.getBoolean("voz", true)) {
                    String content2 = getResources().getString(R.string.sn_weiter);
                    speaker.speak(content2);
                }
                gifView.startAnimation();
                paused = false;
                leaving = false;
                // Without this cancel, pressing continue twice within one tick would leave two
                // timers running with both flags clear, each writing the text and each swapping
                // fragments when it finishes.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from remainingMillis while progress still divides by the original
                // length: with a 30 s rest paused at 12400 ms left, the new timer runs 12400 ms
                // and the bar restarts at 12400 / 300 = 41.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The countdown is held in a field, but only continue cancels it from
                        // outside. Every handler that sets paused or leaving relies on this check,
                        // and the timer cancels itself within one 100 ms tick.
                        if (paused || leaving) {
                            cancel();
                        } else {
                            // Integer division truncates, so 12400 ms shows 12 and the last 999 ms
                            // show 0.
                            int seconds = (int) (millisUntilFinished / 1000);
                            timerText.setText(String.valueOf(seconds));
                            // Update progress bar
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10)); // remaining time as a percentage of the total
                            progressBar.setProgress(progress);
                            // Stored only while the timer is running, so after a cancel it keeps
                            // the value from the last tick, which the next continue resumes from.
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no alert, speaks
                        // nothing and leaves the progress bar as the last tick set it before
                        // navigating.
                        if (paused || leaving) {
                            return;
                        }
                        replaceFragment(new ExerciseFragment2());
                    }
                };
                timer.start();
            }
        });

        // Full rest length; this first timer always starts from it regardless of remainingMillis.
        long totalMillis = totalSeconds * 1000;

        // If onCreateView runs again on this same instance, a timer from the earlier view is
        // cancelled before the field is replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same flag check as in the resumed timer, so a pause before the first continue
                // stops this timer in the same way.
                if (paused || leaving) {
                    cancel();
                } else {
                    int seconds = (int) (millisUntilFinished / 1000);
                    timerText.setText(String.valueOf(seconds));

                    // Update progress bar
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10)); // remaining time as a percentage of the total
                    // With a 30 s rest the divisor is 300, so 30000 ms left gives 100, 15000 gives
                    // 50 and 299 ms or less gives 0.
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                // The alert sound and the spoken title are separate settings, and either can play
                // without the other.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // The last tick can leave the bar above 0, so it is cleared explicitly before the
                // swap.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragment2());
            }
        };
        timer.start();

        // The timer has already been started, so the first ticks can run as soon as the main
        // thread is free, even before this view is attached.
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting paused makes the countdown cancel itself on its next tick; nothing restarts it
        // automatically when the fragment comes back.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation; if paused is already set, the countdown remains stopped
        // until continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation while the fragment is not visible; the timer state is left to the
        // paused flag set in onPause.
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        // Swaps whatever fragment is in content_main of the parent manager. commit schedules the
        // change instead of running it at once, and because nothing is added to the back stack,
        // Back does not return to this pause screen.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
