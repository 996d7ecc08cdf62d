/*
 * Shows one timed exercise from plan 1, taking its title, description, GIF address, video address,
 * spoken text and duration from the first day flag that is set in the EstPlan1 preferences. A
 * countdown updates the seconds label and progress bar, and at zero it beeps, speaks a cue and
 * swaps in a pause screen. The pause, info and navigation buttons and onPause never stop a timer
 * directly: they raise the paused or navigating flag, and each running timer cancels itself on its
 * next tick. Continue clears both flags and starts a new timer from remainingMillis. The flags,
 * remainingMillis, the timer reference and the static timerSeconds are the state shared between
 * the listeners, the timers and the lifecycle callbacks.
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

import app.pause6.ExercisePauseFragment5;
import app.pause6.PauseFragment3;
import com.bumptech.glide.Glide;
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

public class ExerciseFragment7 extends Fragment {
    /**
     * Stays null until near the end of onCreateView. The click listeners use it, but they can only
     * fire after onCreateView has returned, and by then it is initialised.
     */
    private SpeechHelper speaker = null;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Spoken after the pausa string when the right button is pressed or the countdown ends, while
     * the left button speaks title instead.
     */
    String voiceText;

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Static, so one value is shared by every instance and is readable from other classes. If no
     * day flag is true, the chain below leaves it unchanged. It then keeps the last value stored,
     * and if nothing was ever stored it is null and Integer.parseInt throws NumberFormatException.
     */
    public static String timerSeconds;
    private SharedPreferences prefs;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. Any timer that
     * sees it set on a tick cancels itself.
     */
    private boolean paused = false;
    /**
     * Holds the most recently started timer, so a new timer can cancel the previous one before
     * replacing it.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by left and right, and cleared by continue. It keeps a timer that has just expired
     * from also opening the pause screen.
     */
    private boolean navigating = false;
    /**
     * Parsed once from timerSeconds. It sets both the starting length of the first timer and the
     * divisor for the progress value.
     */
    private int totalSeconds;
    /**
     * The time left at the last recorded tick. Continue uses it as the length of the new timer.
     */
    private long remainingMillis = 0L;
    private GifImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Only "dia01" defaults to true, so with no stored values day 1 is chosen. Each
        // one-element array just wraps the stored boolean.
        SharedPreferences settingsPlan = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        boolean[] Plan1Dia1 = new boolean[]{settingsPlan.getBoolean("dia01", true)};
        boolean[] Plan1Dia2 = new boolean[]{settingsPlan.getBoolean("dia02", false)};
        boolean[] Plan1Dia3 = new boolean[]{settingsPlan.getBoolean("dia03", false)};
        boolean[] Plan1Dia4 = new boolean[]{settingsPlan.getBoolean("dia04", false)};
        boolean[] Plan1Dia5 = new boolean[]{settingsPlan.getBoolean("dia05", false)};
        boolean[] Plan1Dia6 = new boolean[]{settingsPlan.getBoolean("dia06", false)};
        boolean[] Plan1Dia7 = new boolean[]{settingsPlan.getBoolean("dia07", false)};
        boolean[] Plan1Dia8 = new boolean[]{settingsPlan.getBoolean("dia08", false)};
        boolean[] Plan1Dia9 = new boolean[]{settingsPlan.getBoolean("dia09", false)};
        boolean[] Plan1Dia10 = new boolean[]{settingsPlan.getBoolean("dia10", false)};
        boolean[] Plan1Dia11 = new boolean[]{settingsPlan.getBoolean("dia11", false)};
        boolean[] Plan1Dia12 = new boolean[]{settingsPlan.getBoolean("dia12", false)};
        boolean[] Plan1Dia13 = new boolean[]{settingsPlan.getBoolean("dia13", false)};
        boolean[] Plan1Dia14 = new boolean[]{settingsPlan.getBoolean("dia14", false)};
        boolean[] Plan1Dia15 = new boolean[]{settingsPlan.getBoolean("dia15", false)};
        boolean[] Plan1Dia16 = new boolean[]{settingsPlan.getBoolean("dia16", false)};
        boolean[] Plan1Dia17 = new boolean[]{settingsPlan.getBoolean("dia17", false)};
        boolean[] Plan1Dia18 = new boolean[]{settingsPlan.getBoolean("dia18", false)};
        boolean[] Plan1Dia19 = new boolean[]{settingsPlan.getBoolean("dia19", false)};
        boolean[] Plan1Dia20 = new boolean[]{settingsPlan.getBoolean("dia20", false)};
        boolean[] Plan1Dia21 = new boolean[]{settingsPlan.getBoolean("dia21", false)};
        boolean[] Plan1Dia22 = new boolean[]{settingsPlan.getBoolean("dia22", false)};
        boolean[] Plan1Dia23 = new boolean[]{settingsPlan.getBoolean("dia23", false)};
        boolean[] Plan1Dia24 = new boolean[]{settingsPlan.getBoolean("dia24", false)};
        boolean[] Plan1Dia25 = new boolean[]{settingsPlan.getBoolean("dia25", false)};
        boolean[] Plan1Dia26 = new boolean[]{settingsPlan.getBoolean("dia26", false)};
        boolean[] Plan1Dia27 = new boolean[]{settingsPlan.getBoolean("dia27", false)};
        boolean[] Plan1Dia28 = new boolean[]{settingsPlan.getBoolean("dia28", false)};

        // The first day flagged in plan 1 decides which exercise is shown
        if (Plan1Dia1[0]) {
            // Each branch copies the same six static values from one day class: display title,
            // description, GIF and video addresses, the text spoken on moving on, and the duration
            // in seconds as a string. Field names differ from one day class to the next, so each
            // branch has to be read against its own class.
            title = Dia01.exerciseTitle2;
            description = Dia01.exerciseDesc2;
            gifUrl = Dia01.exerciseGif2;
            videoUrl = Dia01.exerciseVideo2;
            voiceText = Dia01.exerciseTitle3;
            timerSeconds = Dia01.secsExercise;
        } else if (Plan1Dia2[0]) {
            title = Dia02.title02;
            description = Dia02.desc02;
            gifUrl = Dia02.gif02;
            videoUrl = Dia02.video02;
            voiceText = Dia02.title03;
            timerSeconds = Dia02.exerciseSeconds;
        } else if (Plan1Dia3[0]) {
            title = Dia03.title02;
            description = Dia03.desc02;
            gifUrl = Dia03.gif02;
            videoUrl = Dia03.video02;
            voiceText = Dia03.title03;
            timerSeconds = Dia03.exerciseSeconds;
        } else if (Plan1Dia4[0]) {
            title = Dia04.title02;
            description = Dia04.desc02;
            gifUrl = Dia04.gif02;
            videoUrl = Dia04.video02;
            voiceText = Dia04.title03;
            timerSeconds = Dia04.exerciseSeconds;
        } else if (Plan1Dia5[0]) {
            title = Dia05.title02;
            description = Dia05.desc02;
            gifUrl = Dia05.gif02;
            videoUrl = Dia05.video02;
            voiceText = Dia05.title03;
            timerSeconds = Dia05.exerciseSeconds;
        } else if (Plan1Dia6[0]) {
            title = Dia06.exerciseTitle02;
            description = Dia06.exerciseDesc02;
            gifUrl = Dia06.gifUrl02;
            videoUrl = Dia06.videoUrl02;
            voiceText = Dia06.exerciseTitle03;
            timerSeconds = Dia06.exerciseSeconds;
        } else if (Plan1Dia7[0]) {
            title = Dia07.title02;
            description = Dia07.desc02;
            gifUrl = Dia07.gif02;
            videoUrl = Dia07.video02;
            voiceText = Dia07.title03;
            timerSeconds = Dia07.exerciseSeconds;
        } else if (Plan1Dia8[0]) {
            title = Dia08.title02;
            description = Dia08.desc02;
            gifUrl = Dia08.gif02;
            videoUrl = Dia08.video02;
            voiceText = Dia08.title03;
            timerSeconds = Dia08.exerciseSeconds;
        } else if (Plan1Dia9[0]) {
            title = Dia09.title02;
            description = Dia09.desc02;
            gifUrl = Dia09.gifUrl02;
            videoUrl = Dia09.videoUrl02;
            voiceText = Dia09.title03;
            timerSeconds = Dia09.exerciseSecs;
        } else if (Plan1Dia10[0]) {
            title = Dia10.title02;
            description = Dia10.description02;
            gifUrl = Dia10.gifUrl02;
            videoUrl = Dia10.videoUrl02;
            voiceText = Dia10.title03;
            timerSeconds = Dia10.exerciseSeconds;
        } else if (Plan1Dia11[0]) {
            title = Dia11.exercise2Title;
            description = Dia11.exercise2Desc;
            gifUrl = Dia11.exercise2Gif;
            videoUrl = Dia11.exercise2Video;
            voiceText = Dia11.exercise3Title;
            timerSeconds = Dia11.exerciseSeconds;
        } else if (Plan1Dia12[0]) {
            title = Dia12.exerciseTitle2;
            description = Dia12.exerciseDesc2;
            gifUrl = Dia12.exerciseGif2;
            videoUrl = Dia12.exerciseVideo2;
            voiceText = Dia12.exerciseTitle3;
            timerSeconds = Dia12.workSeconds;
        } else if (Plan1Dia13[0]) {
            title = Dia13.exerciseTitle2;
            description = Dia13.exerciseDesc2;
            gifUrl = Dia13.exerciseGif2;
            videoUrl = Dia13.exerciseVideo2;
            voiceText = Dia13.exerciseTitle3;
            timerSeconds = Dia13.exerciseSeconds;
        } else if (Plan1Dia14[0]) {
            title = Dia14.title02;
            description = Dia14.desc02;
            gifUrl = Dia14.gifUrl02;
            videoUrl = Dia14.video02;
            voiceText = Dia14.title03;
            timerSeconds = Dia14.seconds;
        } else if (Plan1Dia15[0]) {
            title = Dia15.title2;
            description = Dia15.desc2;
            gifUrl = Dia15.gifUrl2;
            videoUrl = Dia15.videoUrl2;
            voiceText = Dia15.title3;
            timerSeconds = Dia15.exerciseSeconds;
        } else if (Plan1Dia16[0]) {
            title = Dia16.exerciseTitle02;
            description = Dia16.exerciseDesc02;
            gifUrl = Dia16.exerciseGif02;
            videoUrl = Dia16.exerciseVideo02;
            voiceText = Dia16.exerciseTitle03;
            timerSeconds = Dia16.exerciseSecs;
        } else if (Plan1Dia17[0]) {
            title = Dia17.exercise2Title;
            description = Dia17.exercise2Desc;
            gifUrl = Dia17.exercise2Gif;
            videoUrl = Dia17.exercise2Video;
            voiceText = Dia17.exercise3Title;
            timerSeconds = Dia17.exerciseSeconds;
        } else if (Plan1Dia18[0]) {
            title = Dia18.exerciseTitle2;
            description = Dia18.exerciseDesc2;
            gifUrl = Dia18.exerciseGifUrl2;
            videoUrl = Dia18.exerciseVideoUrl2;
            voiceText = Dia18.exerciseTitle3;
            timerSeconds = Dia18.exerciseSeconds;
        } else if (Plan1Dia19[0]) {
            title = Dia19.exerciseTitle2;
            description = Dia19.exerciseDesc2;
            gifUrl = Dia19.exerciseGif2;
            videoUrl = Dia19.exerciseVideo2;
            voiceText = Dia19.exerciseTitle3;
            timerSeconds = Dia19.exerciseSeconds;
        } else if (Plan1Dia20[0]) {
            title = Dia20.exerciseTitle2;
            description = Dia20.exerciseDesc2;
            gifUrl = Dia20.exerciseGif2;
            videoUrl = Dia20.exerciseVideo2;
            voiceText = Dia20.exerciseTitle3;
            timerSeconds = Dia20.exerciseSeconds;
        } else if (Plan1Dia21[0]) {
            title = Dia21.title02;
            description = Dia21.description02;
            gifUrl = Dia21.gif02;
            videoUrl = Dia21.video02;
            voiceText = Dia21.title03;
            timerSeconds = Dia21.exerciseSeconds;
        } else if (Plan1Dia22[0]) {
            title = Dia22.exerciseTitle2;
            description = Dia22.exerciseDesc2;
            gifUrl = Dia22.exerciseGifUrl2;
            videoUrl = Dia22.exerciseVideoUrl2;
            voiceText = Dia22.exerciseTitle3;
            timerSeconds = Dia22.exerciseSeconds;
        } else if (Plan1Dia23[0]) {
            title = Dia23.exerciseTitle02;
            description = Dia23.exerciseDesc02;
            gifUrl = Dia23.gifUrl02;
            videoUrl = Dia23.videoUrl02;
            voiceText = Dia23.exerciseTitle03;
            timerSeconds = Dia23.exerciseSecs;
        } else if (Plan1Dia24[0]) {
            title = Dia24.exercise2Title;
            description = Dia24.exercise2Desc;
            gifUrl = Dia24.exercise2Gif;
            videoUrl = Dia24.exercise2Video;
            voiceText = Dia24.exercise3Title;
            timerSeconds = Dia24.exerciseSeconds;
        } else if (Plan1Dia25[0]) {
            title = Dia25.exerciseTitle02;
            description = Dia25.exerciseDesc02;
            gifUrl = Dia25.exerciseGif02;
            videoUrl = Dia25.exerciseVideo02;
            voiceText = Dia25.exerciseTitle03;
            timerSeconds = Dia25.exerciseSeconds;
        } else if (Plan1Dia26[0]) {
            title = Dia26.title2;
            description = Dia26.desc2;
            gifUrl = Dia26.gifUrl2;
            videoUrl = Dia26.videoUrl2;
            voiceText = Dia26.title3;
            timerSeconds = Dia26.timeExercise;
        } else if (Plan1Dia27[0]) {
            title = Dia27.titulo02;
            description = Dia27.desc02;
            gifUrl = Dia27.gif02;
            videoUrl = Dia27.video02;
            voiceText = Dia27.titulo03;
            timerSeconds = Dia27.duration;
        } else if (Plan1Dia28[0]) {
            title = Dia28.exerciseTitle2;
            description = Dia28.exerciseDesc2;
            gifUrl = Dia28.exerciseGif2;
            videoUrl = Dia28.exerciseVideo2;
            voiceText = Dia28.exerciseTitle3;
            timerSeconds = Dia28.exerciseSeconds;
        }

        // If no branch matched, title is still null at this point.
        TextView generoTitulo = view.findViewById(R.id.titulo);
        generoTitulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide ties the load to this fragment's lifecycle, so a load still pending when the
        // fragment goes away is not delivered.
        Glide.with(this).load(gifUrl).into(gifView);

        // The info listener reads these snapshots, so the extras it sends are the values chosen by
        // the day chain at this point.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        // The params object is the one the view holds, so the height of 100 pixels takes effect at
        // the view's first layout without a further request.
        ViewGroup.LayoutParams layoutParams = ejer2.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Raising paused makes the countdown cancel itself on its next tick. Nothing restarts the
        // timer when the detail screen closes, so the user has to press continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // Sends the four snapshots under the keys titulo, desc, gif and video, which
                // DetailActCls reads back by the same names.
                Intent i2 = new Intent(getContext(), DetailActCls.class);
                i2.putExtra("titulo", finalTitle);
                i2.putExtra("desc", finalDescription);
                i2.putExtra("gif", finalGifUrl);
                i2.putExtra("video", finalVideoUrl);
                startActivity(i2);
            }
        });

        // Holds the "voz" (speech) and "pito" (beep) toggles. Both default to true when absent.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // For example, "30" gives 30. A string that is not a whole number throws
        // NumberFormatException here, before any timer exists.
        totalSeconds = Integer.parseInt(timerSeconds);

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags must happen before the new timer ticks, or its first tick
                // would see them set and cancel it at once.
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Resume builds a fresh timer from the last saved remaining time, after cancelling
                // the earlier timer. If continue is pressed before any tick was recorded,
                // remainingMillis is still 0 and the new timer ends at once.
                final long resumeMillis = remainingMillis;
                TickCountdownTimer resumeTimer = new TickCountdownTimer(resumeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Uses the same cancel rule as the first timer. Pressing continue twice
                        // without a pause still leaves one live timer, since the held one is
                        // cancelled before the new one starts.
                        if (paused || navigating) { cancel(); return; }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Same percentage scale as the first timer. The divisor is always based on
                        // the full duration, so a resumed timer starts the bar where the pause
                        // left it.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);
                        // Saved on every tick so that a later pause and continue can resume from
                        // here.
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        // A timer that reaches zero after a pause or navigation was requested does
                        // nothing. This way a screen switch already started by left or right is
                        // not repeated.
                        if (paused || navigating) {
                            return;
                        }
                        ExerciseFragment7.this.onCountdownFinished();
                    }
                };
                // Cancelling before starting means at most one resumed timer keeps ticking, even
                // with repeated presses.
                if (timer != null) {
                    timer.cancel();
                }
                timer = resumeTimer;
                resumeTimer.start();
                // Speaks the sn_weiter string when speech is on. The timer has already started, so
                // the countdown does not wait for the speech.
                if (prefs.getBoolean("voz", true)) {
                    String sn_weiter = ExerciseFragment7.this.getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn_weiter);
                }
            }
        });
        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer keeps running until its next tick sees paused. remainingMillis
                // therefore holds a value taken at most about one tick before the press, and
                // continue resumes from there.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String sn_pause = ExerciseFragment7.this.getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pause);
                }
                paused = true;
            }
        });
        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags stops the running timer on its next tick. It also makes a
                // timer that expires right now skip onCountdownFinished, so only this handler
                // switches screens.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String pausa = ExerciseFragment7.this.getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by the current exercise title, then
                    // replaces this fragment with ExercisePauseFragment5.
                    speaker.speak(pausa + title);
                }
                replaceFragment(new ExercisePauseFragment5());
            }
        });
        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leads to the same cue and PauseFragment3 as a finished countdown, but without
                // the beep.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String pausa = ExerciseFragment7.this.getResources().getString(R.string.pausa);
                    speaker.speak(pausa + voiceText);
                }
                replaceFragment(new PauseFragment3());
            }
        });
        // Both views must be assigned before the countdown starts below, because every tick writes
        // to them.
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it empty toward the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Created and initialised before the countdown starts, so a finish or a button press never
        // finds it null.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // With totalSeconds of 30 this gives 30000 ms, and ticks are requested every 100 ms.
        final long startMillis = totalSeconds * 1000;
        TickCountdownTimer countdownTimer = new TickCountdownTimer(startMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and navigation do not stop the timer from outside. It checks the pause
                // and navigation flags on each tick and cancels itself, so stale timers die within
                // about 100 ms.
                if (paused || navigating) { cancel(); return; }
                // Integer division truncates: 29950 ms left shows 29, and the label reads 0 during
                // the last second.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Gives the share of time left as a percentage. With 30 seconds the divisor is
                // 300, so 15000 ms left gives 50 and 30000 gives 100.
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                ExerciseFragment7.this.onCountdownFinished();
            }
        };
        // On a first call timer is null. If onCreateView runs again on the same instance, the
        // timer left from the earlier view is cancelled before the new one takes its place.
        if (timer != null) {
            timer.cancel();
        }
        timer = countdownTimer;
        countdownTimer.start();

        return view;
    }

    /**
     * Runs when either timer reaches zero with neither flag set. It plays the beep if "pito" is on
     * and speaks the cue if "voz" is on, then always moves to the pause screen.
     */
    private void onCountdownFinished() {
        // The last tick can leave the bar above zero. For example, 350 ms left with a 30 second
        // duration gives 1.
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String pausa = ExerciseFragment7.this.getResources().getString(R.string.pausa);
            speaker.speak(pausa + voiceText);
        }
        replaceFragment(new PauseFragment3());
    }


    /**
     * Replaces whatever is shown in content_main through the parent fragment manager. No back
     * stack entry is added, so the back button does not return to this exercise. commit schedules
     * the change rather than running it at once.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        // Raising paused stops the countdown on its next tick, the same way the pause button does.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        // Restarts only the animation. paused is left as it was, so a countdown stopped by onPause
        // stays stopped until continue is pressed.
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation while the fragment is not visible. The countdown flags are left to
        // onPause.
        gifView.stopAnimation();
    }
}
