/*
 * Runs one timed exercise screen for the second plan. It picks the exercise of the first enabled
 * day from stored flags, shows that exercise's title and animated GIF, and counts down its
 * duration with a text readout and a progress bar. The countdown is a TickCountdownTimer whose
 * callbacks cancel themselves once the shared paused or leaving flags are set, while
 * remainingMillis carries the time left so the continue button can build a fresh timer from it.
 * The pause, info and leave buttons and onPause all set paused, and only the continue button
 * starts counting again. If the countdown ends while running, onExerciseFinished signals the end
 * and swaps in EndFragment; the leave button swaps in PauseFragment instead.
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

import app.sound.AlertSound;
import app.pause8.PauseFragment;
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

public class ExerciseFragment6 extends Fragment {

    private SpeechHelper speaker = null;
    private TextView timerText;
    private ProgressBar progressBar;
    private int totalSeconds;                // Total duration in seconds
    /**
     * Set by the pause, info and leave handlers and by onPause, and cleared only by continue.
     * Running timers check it on every tick and in onFinish, so setting it stops the countdown at
     * the next tick rather than at once.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the leave button, which also sets paused; the timer callbacks treat it the same
     * as paused.
     */
    private boolean leaving = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused, and the value continue
     * restarts from. It holds 0 until the first such tick stores a value.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;
    private GifImageView gifView;
    /**
     * Filled by onCreateView from the chosen day's static fields; they stay null if no day flag is
     * true.
     */
    String title, gifUrl, description, videoUrl;

    /**
     * Static, so one value is shared by every instance and kept between screens. It is overwritten
     * only when a day flag matches, and it must then hold a decimal integer because onCreateView
     * parses it.
     */
    public static String durationSeconds; // Duration in seconds as a string

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read which plan day is active from SharedPreferences
        SharedPreferences ejerciciosPlan2 = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        // Each flag sits in a one-element array. Only dia01 defaults to true, so with nothing
        // stored the first day is chosen.
        boolean[] vISDia01 = {ejerciciosPlan2.getBoolean("dia01", true)};
        boolean[] vISDia02 = {ejerciciosPlan2.getBoolean("dia02", false)};
        boolean[] vISDia03 = {ejerciciosPlan2.getBoolean("dia03", false)};
        boolean[] vISDia04 = {ejerciciosPlan2.getBoolean("dia04", false)};
        boolean[] vISDia05 = {ejerciciosPlan2.getBoolean("dia05", false)};
        boolean[] vISDia06 = {ejerciciosPlan2.getBoolean("dia06", false)};
        boolean[] vISDia07 = {ejerciciosPlan2.getBoolean("dia07", false)};
        boolean[] vISDia08 = {ejerciciosPlan2.getBoolean("dia08", false)};
        boolean[] vISDia09 = {ejerciciosPlan2.getBoolean("dia09", false)};
        boolean[] vISDia10 = {ejerciciosPlan2.getBoolean("dia10", false)};
        boolean[] vISDia11 = {ejerciciosPlan2.getBoolean("dia11", false)};
        boolean[] vISDia12 = {ejerciciosPlan2.getBoolean("dia12", false)};
        boolean[] vISDia13 = {ejerciciosPlan2.getBoolean("dia13", false)};
        boolean[] vISDia14 = {ejerciciosPlan2.getBoolean("dia14", false)};
        boolean[] vISDia15 = {ejerciciosPlan2.getBoolean("dia15", false)};
        boolean[] vISDia16 = {ejerciciosPlan2.getBoolean("dia16", false)};
        boolean[] vISDia17 = {ejerciciosPlan2.getBoolean("dia17", false)};
        boolean[] vISDia18 = {ejerciciosPlan2.getBoolean("dia18", false)};
        boolean[] vISDia19 = {ejerciciosPlan2.getBoolean("dia19", false)};
        boolean[] vISDia20 = {ejerciciosPlan2.getBoolean("dia20", false)};
        boolean[] vISDia21 = {ejerciciosPlan2.getBoolean("dia21", false)};
        boolean[] vISDia22 = {ejerciciosPlan2.getBoolean("dia22", false)};
        boolean[] vISDia23 = {ejerciciosPlan2.getBoolean("dia23", false)};
        boolean[] vISDia24 = {ejerciciosPlan2.getBoolean("dia24", false)};
        boolean[] vISDia25 = {ejerciciosPlan2.getBoolean("dia25", false)};
        boolean[] vISDia26 = {ejerciciosPlan2.getBoolean("dia26", false)};
        boolean[] vISDia27 = {ejerciciosPlan2.getBoolean("dia27", false)};
        boolean[] vISDia28 = {ejerciciosPlan2.getBoolean("dia28", false)};

        // The chain takes the first true flag, so when several days are marked the lowest-numbered
        // one wins. For example, with dia01 false and dia03 and dia05 true, Dia03's values are
        // used. Each day class names its fields differently, so each branch must read that class's
        // own names.
        if (vISDia01[0]) {
            title = Dia01.exerciseTitle15;
            description = Dia01.exerciseDesc15;
            gifUrl = Dia01.exerciseGif15;
            videoUrl = Dia01.exerciseVideo15;
            durationSeconds = Dia01.exerciseTime;
        } else if (vISDia02[0]) {
            title = Dia02.exerciseTitle15;
            description = Dia02.exerciseDesc15;
            gifUrl = Dia02.gifUrl15;
            videoUrl = Dia02.videoUrl15;
            durationSeconds = Dia02.exerciseSeconds;
        } else if (vISDia03[0]) {
            title = Dia03.exerciseTitle15;
            description = Dia03.exerciseDesc15;
            gifUrl = Dia03.exerciseGif15;
            videoUrl = Dia03.exerciseVideo15;
            durationSeconds = Dia03.exerciseSeconds;
        } else if (vISDia04[0]) {
            title = Dia04.exerciseTitle15;
            description = Dia04.exerciseDesc15;
            gifUrl = Dia04.exerciseGif15;
            videoUrl = Dia04.exerciseVideo15;
            durationSeconds = Dia04.exerciseSeconds;
        } else if (vISDia05[0]) {
            title = Dia05.exerciseTitle15;
            description = Dia05.exerciseDesc15;
            gifUrl = Dia05.exerciseGif15;
            videoUrl = Dia05.exerciseVideo15;
            durationSeconds = Dia05.exerciseSeconds;
        } else if (vISDia06[0]) {
            title = Dia06.titleExercise15;
            description = Dia06.descExercise15;
            gifUrl = Dia06.gifExercise15;
            videoUrl = Dia06.videoExercise15;
            durationSeconds = Dia06.exerciseSeconds;
        } else if (vISDia07[0]) {
            title = Dia07.exercise15Title;
            description = Dia07.exercise15Description;
            gifUrl = Dia07.exercise15Gif;
            videoUrl = Dia07.exercise15Video;
            durationSeconds = Dia07.exerciseSeconds;
        } else if (vISDia08[0]) {
            title = Dia08.title15;
            description = Dia08.desc15;
            gifUrl = Dia08.gif15;
            videoUrl = Dia08.video15;
            durationSeconds = Dia08.exerciseSeconds;
        } else if (vISDia09[0]) {
            title = Dia09.title15;
            description = Dia09.desc15;
            gifUrl = Dia09.gifUrl15;
            videoUrl = Dia09.videoUrl15;
            durationSeconds = Dia09.exerciseSeconds;
        } else if (vISDia10[0]) {
            title = Dia10.exerciseTitle15;
            description = Dia10.exerciseDesc15;
            gifUrl = Dia10.exerciseGif15;
            videoUrl = Dia10.exerciseVideo15;
            durationSeconds = Dia10.exerciseSeconds;
        } else if (vISDia11[0]) {
            title = Dia11.exerciseTitle15;
            description = Dia11.exerciseDesc15;
            gifUrl = Dia11.exerciseGif15;
            videoUrl = Dia11.exerciseVideo15;
            durationSeconds = Dia11.exerciseSeconds;
        } else if (vISDia12[0]) {
            title = Dia12.exerciseTitle15;
            description = Dia12.exerciseDesc15;
            gifUrl = Dia12.exerciseGif15;
            videoUrl = Dia12.exerciseVideo15;
            durationSeconds = Dia12.exerciseSeconds;
        } else if (vISDia13[0]) {
            title = Dia13.exerciseTitle15;
            description = Dia13.exerciseDesc15;
            gifUrl = Dia13.exerciseGif15;
            videoUrl = Dia13.exerciseVideo15;
            durationSeconds = Dia13.exerciseSeconds;
        } else if (vISDia14[0]) {
            title = Dia14.title15;
            description = Dia14.desc15;
            gifUrl = Dia14.gif15;
            videoUrl = Dia14.video15;
            durationSeconds = Dia14.exerciseSeconds;
        } else if (vISDia15[0]) {
            title = Dia15.title15;
            description = Dia15.desc15;
            gifUrl = Dia15.gifUrl15;
            videoUrl = Dia15.videoUrl15;
            durationSeconds = Dia15.exerciseSeconds;
        } else if (vISDia16[0]) {
            title = Dia16.title15;
            description = Dia16.desc15;
            gifUrl = Dia16.gif15;
            videoUrl = Dia16.video15;
            durationSeconds = Dia16.exerciseSeconds;
        } else if (vISDia17[0]) {
            title = Dia17.titleEx15;
            description = Dia17.descEx15;
            gifUrl = Dia17.gifEx15;
            videoUrl = Dia17.videoEx15;
            durationSeconds = Dia17.exerciseSeconds;
        } else if (vISDia18[0]) {
            title = Dia18.title15;
            description = Dia18.desc15;
            gifUrl = Dia18.gif15;
            videoUrl = Dia18.video15;
            durationSeconds = Dia18.exerciseSeconds;
        } else if (vISDia19[0]) {
            title = Dia19.exerciseTitle15;
            description = Dia19.exerciseDesc15;
            gifUrl = Dia19.exerciseGif15;
            videoUrl = Dia19.exerciseVideo15;
            durationSeconds = Dia19.exerciseSeconds;
        } else if (vISDia20[0]) {
            title = Dia20.exerciseTitle15;
            description = Dia20.exerciseDesc15;
            gifUrl = Dia20.gifUrl15;
            videoUrl = Dia20.videoUrl15;
            durationSeconds = Dia20.exerciseSeconds;
        } else if (vISDia21[0]) {
            title = Dia21.title15;
            description = Dia21.desc15;
            gifUrl = Dia21.gif15;
            videoUrl = Dia21.video15;
            durationSeconds = Dia21.exerciseSeconds;
        } else if (vISDia22[0]) {
            title = Dia22.exerciseTitle15;
            description = Dia22.exerciseDesc15;
            gifUrl = Dia22.exerciseGif15;
            videoUrl = Dia22.exerciseVideo15;
            durationSeconds = Dia22.exerciseSeconds;
        } else if (vISDia23[0]) {
            title = Dia23.exerciseTitle15;
            description = Dia23.exerciseDesc15;
            gifUrl = Dia23.exerciseGif15;
            videoUrl = Dia23.exerciseVideo15;
            durationSeconds = Dia23.exerciseSeconds;
        } else if (vISDia24[0]) {
            title = Dia24.exercise23Title;
            description = Dia24.exercise23Desc;
            gifUrl = Dia24.exercise23Gif;
            videoUrl = Dia24.exercise23Video;
            durationSeconds = Dia24.exerciseSeconds;
        } else if (vISDia25[0]) {
            title = Dia25.exerciseTitle15;
            description = Dia25.exerciseDesc15;
            gifUrl = Dia25.exerciseGif15;
            videoUrl = Dia25.exerciseVideo15;
            durationSeconds = Dia25.exerciseSeconds;
        } else if (vISDia26[0]) {
            title = Dia26.title15;
            description = Dia26.desc15;
            gifUrl = Dia26.gifUrl15;
            videoUrl = Dia26.videoUrl15;
            durationSeconds = Dia26.exerciseSecs;
        } else if (vISDia27[0]) {
            title = Dia27.title15;
            description = Dia27.desc15;
            gifUrl = Dia27.gif15;
            videoUrl = Dia27.video15;
            durationSeconds = Dia27.timeEx;
        } else if (vISDia28[0]) {
            title = Dia28.exercise15Title;
            description = Dia28.exercise15Desc;
            gifUrl = Dia28.exercise15Gif;
            videoUrl = Dia28.exercise15Video;
            durationSeconds = Dia28.exerciseSeconds;
        }

        TextView exerciseTitle = view.findViewById(R.id.titulo);
        exerciseTitle.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the URL into gifView; the lifecycle methods and button handlers
        // below start and stop its animation.
        Glide.with(this).load(gifUrl).into(gifView);

        // Snapshots the chosen strings for the info handler, so it sends the values picked here
        // even if the fields change later.
        final String titleCopy = title;
        final String descriptionCopy = description;
        final String gifUrlCopy = gifUrl;
        final String videoUrlCopy = videoUrl;

        ImageView toolImage = view.findViewById(R.id.ejer15);
        toolImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = toolImage.getLayoutParams();
        // The height is in pixels, and the existing params object is edited in place before the
        // view is first laid out.
        layoutParams.height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. The running timer cancels itself
                // at its next tick, and remainingMillis keeps the time left for continue.
                gifView.stopAnimation();
                paused = true;
                // Sends the four strings under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleCopy);
                intent.putExtra("desc", descriptionCopy);
                intent.putExtra("gif", gifUrlCopy);
                intent.putExtra("video", videoUrlCopy);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if durationSeconds is null or not a whole number. For "30"
        // this gives 30, which sets both the countdown length and the progress scale.
        totalSeconds = Integer.parseInt(durationSeconds);

        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes by replacing the timer rather than restarting the old one. The previous
                // timer is cancelled first so it does not keep ticking alongside the new one.
                gifView.startAnimation();
                paused = false;
                leaving = false;

                // Pressing continue before any tick has stored a value starts a countdown of 0 ms.
                long endTime = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(endTime, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick checks the flags itself, so pausing only has to set a flag.
                        // Returning early leaves remainingMillis at the value from the last tick
                        // that ran.
                        if (paused || leaving) {
                            this.cancel();
                            return;
                        }
                        // Integer division truncates, so 29999 ms shows as 29.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                        // Maps the time left to 0–100 using totalSeconds*10 as the divisor. For 30
                        // s the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50. The
                        // first timer uses the same formula, so keep the two in step.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A timer that was paused at the very end must not finish the exercise;
                        // continue later resumes from the stored remainingMillis.
                        if (paused || leaving) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                timer.start();

                // Voice prompts stay on unless the default-preferences key voz is stored as false.
                if (preferences.getBoolean("voz", true)) {
                    String voiceText = getResources().getString(R.string.sn_weiter);
                    speaker.speak(voiceText);
                }
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only stops the GIF, speaks and sets the flag; the timer cancels itself on its
                // next tick.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String voiceText = getResources().getString(R.string.sn_pause);
                    speaker.speak(voiceText);
                }
                paused = true;
            }
        });

        ImageView leaveButton = view.findViewById(R.id.left);
        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the running timer cancels on its next
                // tick and skips onExerciseFinished.
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String voiceText = getResources().getString(R.string.pausa);
                    // Speaks the pause text followed directly by the title field, with nothing
                    // between them.
                    speaker.speak(voiceText + title);
                }
                navigateTo(new PauseFragment());
            }
        });

        ImageView nextButton = view.findViewById(R.id.right);
        // With the next button hidden, the screen moves on only when the countdown ends or the
        // leave button is pressed.
        nextButton.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain toward the other side as the progress value
        // falls from 100 to 0.
        progressBar.setRotation(180.0f);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The multiplication is done in int and then widened to long; 30 s becomes 30000 ms.
        long countdownDurationMillis = totalSeconds * 1000;
        // onCreateView can run again on the same instance when its view is rebuilt, so any
        // countdown left from an earlier view is cancelled before a new one is made.
        if (timer != null) {
            timer.cancel();
        }
        // Built with a 100 ms tick interval. This anonymous class repeats the one in the continue
        // handler, so a change to either must be copied to the other.
        timer = new TickCountdownTimer(countdownDurationMillis, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    this.cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                onExerciseFinished();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Reached only from a timer's onFinish when neither flag is set. It resets the readout and
     * stops the GIF. It plays the alert unless pito is stored as false and speaks the end text
     * unless voz is stored as false, then replaces this screen with EndFragment.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifView.stopAnimation();
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String voiceText = getResources().getString(R.string.end);
            speaker.speak(voiceText);
        }
        navigateTo(new EndFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever is in content_main with the given fragment through the parent fragment
     * manager, without adding the change to the back stack. The transaction is committed rather
     * than executed immediately, so the swap happens after the current callback returns.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
