/*
 * Runs one timed exercise: it picks the exercise data for the first of 28 flags set in the
 * "EstPlan2" preferences, shows that exercise's title and animated GIF, and counts its duration
 * down on a text view and a rotated progress bar. The countdowns are TickCountdownTimer instances
 * that tick every 100 ms. The shared paused and navigating flags make any running timer cancel
 * itself on its next tick, and remainingMillis keeps the last time left so the resume button can
 * start a fresh timer from there. When time runs out, or the user steps forward or back, optional
 * beep and speech announcements play. The fragment then replaces itself in the content_main
 * container with a pause screen.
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

import app.pause8.ExercisePauseFragment2;
import app.pause8.PauseExerciseFragment;
import app.sound.AlertSound;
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

/**
 * Must be hosted where the parent fragment manager owns a container with id content_main, because
 * every exit path replaces that container.
 */
public class ExerciseTimerFragment extends Fragment {

    /**
     * Duration text of the chosen exercise, later parsed into totalSeconds. It is static, so all
     * instances share it, and it keeps the last value assigned until another onCreateView
     * overwrites it.
     */
    public static String totalSecondsText;
    private TextView timerText;
    /**
     * Full exercise length in seconds. It is also the base for every progress value, so each tick
     * maps the remaining milliseconds to a share of this length.
     */
    private int totalSeconds;
    private ProgressBar progressBar; // Declare a ProgressBar variable
    private SpeechHelper speaker = null; // Declare a Speaker variable
    /**
     * Setting this does not cancel anything by itself; only the onTick check reads it to stop a
     * timer, so a running timer stops on its next tick.
     */
    private boolean paused = false; // a flag to indicate whether the timer is paused or not
    private TickCountdownTimer timer;
    /**
     * Checked together with paused. It also keeps onFinish from calling onTimerFinished, so a
     * timer that ends after a back or forward tap cannot trigger a second fragment replacement.
     */
    private boolean navigating = false; // a flag to indicate whether the user is navigating to another fragment or not
    private SharedPreferences prefs;
    private GifImageView gifView;
    /**
     * These exercise fields are filled by the day selection below. title feeds the heading and the
     * back announcement; voiceText feeds the forward and finish announcements.
     */
    String gifUrl;
    String videoUrl;
    String title;
    String description;
    String voiceText;
    /**
     * Milliseconds left at the last tick that ran while neither flag was set. The resume button
     * starts its new timer from this value, and it stays 0 until the first such tick.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Flag lookup: dia01 defaults to true and every other key to false, and the else-if chain
        // below takes the first true flag in order. Example: with dia01 stored as false and both
        // dia05 and dia09 true, Dia05 data is used. If no flag is true, the instance fields stay
        // null and totalSecondsText keeps its previous static value.
        SharedPreferences prefsPlan = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        boolean rest1 = prefsPlan.getBoolean("dia01", true);
        boolean rest2 = prefsPlan.getBoolean("dia02", false);
        boolean rest3 = prefsPlan.getBoolean("dia03", false);
        boolean rest4 = prefsPlan.getBoolean("dia04", false);
        boolean rest5 = prefsPlan.getBoolean("dia05", false);
        boolean rest6 = prefsPlan.getBoolean("dia06", false);
        boolean rest7 = prefsPlan.getBoolean("dia07", false);
        boolean rest8 = prefsPlan.getBoolean("dia08", false);
        boolean rest9 = prefsPlan.getBoolean("dia09", false);
        boolean rest10 = prefsPlan.getBoolean("dia10", false);
        boolean rest11 = prefsPlan.getBoolean("dia11", false);
        boolean rest12 = prefsPlan.getBoolean("dia12", false);
        boolean rest13 = prefsPlan.getBoolean("dia13", false);
        boolean rest14 = prefsPlan.getBoolean("dia14", false);
        boolean rest15 = prefsPlan.getBoolean("dia15", false);
        boolean rest16 = prefsPlan.getBoolean("dia16", false);
        boolean rest17 = prefsPlan.getBoolean("dia17", false);
        boolean rest18 = prefsPlan.getBoolean("dia18", false);
        boolean rest19 = prefsPlan.getBoolean("dia19", false);
        boolean rest20 = prefsPlan.getBoolean("dia20", false);
        boolean rest21 = prefsPlan.getBoolean("dia21", false);
        boolean rest22 = prefsPlan.getBoolean("dia22", false);
        boolean rest23 = prefsPlan.getBoolean("dia23", false);
        boolean rest24 = prefsPlan.getBoolean("dia24", false);
        boolean rest25 = prefsPlan.getBoolean("dia25", false);
        boolean rest26 = prefsPlan.getBoolean("dia26", false);
        boolean rest27 = prefsPlan.getBoolean("dia27", false);
        boolean rest28 = prefsPlan.getBoolean("dia28", false);

        // The day classes name their fields differently (exerciseGif11, gifUrl11, gif11 and so
        // on), so each branch reads its own set. Every branch fills the same six values, and
        // voiceText takes the day's second title field while title takes its first.
        if (rest1) {
            title = Dia01.exerciseTitle11;
            description = Dia01.exerciseDesc11;
            gifUrl = Dia01.exerciseGif11;
            videoUrl = Dia01.exerciseVideo11;
            voiceText = Dia01.exerciseTitle12;
            totalSecondsText = Dia01.exerciseTime;
        } else if (rest2) {
            title = Dia02.exerciseTitle11;
            description = Dia02.exerciseDesc11;
            gifUrl = Dia02.gifUrl11;
            videoUrl = Dia02.videoUrl11;
            voiceText = Dia02.exerciseTitle12;
            totalSecondsText = Dia02.exerciseSeconds;
        } else if (rest3) {
            title = Dia03.exerciseTitle11;
            description = Dia03.exerciseDesc11;
            gifUrl = Dia03.exerciseGif11;
            videoUrl = Dia03.exerciseVideo11;
            voiceText = Dia03.exerciseTitle12;
            totalSecondsText = Dia03.exerciseSeconds;
        } else if (rest4) {
            title = Dia04.exerciseTitle11;
            description = Dia04.exerciseDesc11;
            gifUrl = Dia04.exerciseGif11;
            videoUrl = Dia04.exerciseVideo11;
            voiceText = Dia04.exerciseTitle12;
            totalSecondsText = Dia04.exerciseSeconds;
        } else if (rest5) {
            title = Dia05.exerciseTitle11;
            description = Dia05.exerciseDesc11;
            gifUrl = Dia05.exerciseGif11;
            videoUrl = Dia05.exerciseVideo11;
            voiceText = Dia05.exerciseTitle12;
            totalSecondsText = Dia05.exerciseSeconds;
        } else if (rest6) {
            title = Dia06.titleExercise11;
            description = Dia06.descExercise11;
            gifUrl = Dia06.gifExercise11;
            videoUrl = Dia06.videoExercise11;
            voiceText = Dia06.titleExercise12;
            totalSecondsText = Dia06.exerciseSeconds;
        } else if (rest7) {
            title = Dia07.exercise11Title;
            description = Dia07.exercise11Description;
            gifUrl = Dia07.exercise11Gif;
            videoUrl = Dia07.exercise11Video;
            voiceText = Dia07.exercise12Title;
            totalSecondsText = Dia07.exerciseSeconds;
        } else if (rest8) {
            title = Dia08.title11;
            description = Dia08.desc11;
            gifUrl = Dia08.gif11;
            videoUrl = Dia08.video11;
            voiceText = Dia08.title12;
            totalSecondsText = Dia08.exerciseSeconds;
        } else if (rest9) {
            title = Dia09.title11;
            description = Dia09.desc11;
            gifUrl = Dia09.gifUrl11;
            videoUrl = Dia09.videoUrl11;
            voiceText = Dia09.title12;
            totalSecondsText = Dia09.exerciseSeconds;
        } else if (rest10) {
            title = Dia10.exerciseTitle11;
            description = Dia10.exerciseDesc11;
            gifUrl = Dia10.exerciseGif11;
            videoUrl = Dia10.exerciseVideo11;
            voiceText = Dia10.exerciseTitle12;
            totalSecondsText = Dia10.exerciseSeconds;
        } else if (rest11) {
            title = Dia11.exerciseTitle11;
            description = Dia11.exerciseDesc11;
            gifUrl = Dia11.exerciseGif11;
            videoUrl = Dia11.exerciseVideo11;
            voiceText = Dia11.exerciseTitle12;
            totalSecondsText = Dia11.exerciseSeconds;
        } else if (rest12) {
            title = Dia12.exerciseTitle11;
            description = Dia12.exerciseDesc11;
            gifUrl = Dia12.exerciseGif11;
            videoUrl = Dia12.exerciseVideo11;
            voiceText = Dia12.exerciseTitle12;
            totalSecondsText = Dia12.exerciseSeconds;
        } else if (rest13) {
            title = Dia13.exerciseTitle11;
            description = Dia13.exerciseDesc11;
            gifUrl = Dia13.exerciseGif11;
            videoUrl = Dia13.exerciseVideo11;
            voiceText = Dia13.exerciseTitle12;
            totalSecondsText = Dia13.exerciseSeconds;
        } else if (rest14) {
            title = Dia14.title11;
            description = Dia14.desc11;
            gifUrl = Dia14.gif11;
            videoUrl = Dia14.video11;
            voiceText = Dia14.title12;
            totalSecondsText = Dia14.exerciseSeconds;
        } else if (rest15) {
            title = Dia15.title11;
            description = Dia15.desc11;
            gifUrl = Dia15.gifUrl11;
            videoUrl = Dia15.videoUrl11;
            voiceText = Dia15.title12;
            totalSecondsText = Dia15.exerciseSeconds;
        } else if (rest16) {
            title = Dia16.title11;
            description = Dia16.desc11;
            gifUrl = Dia16.gif11;
            videoUrl = Dia16.video11;
            voiceText = Dia16.title12;
            totalSecondsText = Dia16.exerciseSeconds;
        } else if (rest17) {
            title = Dia17.titleEx11;
            description = Dia17.descEx11;
            gifUrl = Dia17.gifEx11;
            videoUrl = Dia17.videoEx11;
            voiceText = Dia17.titleEx12;
            totalSecondsText = Dia17.exerciseSeconds;
        }  else if (rest18) {
        title = Dia18.title11;
        description = Dia18.desc11;
        gifUrl = Dia18.gif11;
        videoUrl = Dia18.video11;
        voiceText = Dia18.title12;
        totalSecondsText = Dia18.exerciseSeconds;
        } else if (rest19) {
            title = Dia19.exerciseTitle11;
            description = Dia19.exerciseDesc11;
            gifUrl = Dia19.exerciseGif11;
            videoUrl = Dia19.exerciseVideo11;
            voiceText = Dia19.exerciseTitle12;
            totalSecondsText = Dia19.exerciseSeconds;
        } else if (rest20) {
            title = Dia20.exerciseTitle11;
            description = Dia20.exerciseDesc11;
            gifUrl = Dia20.gifUrl11;
            videoUrl = Dia20.videoUrl11;
            voiceText = Dia20.exerciseTitle12;
            totalSecondsText = Dia20.exerciseSeconds;
        } else if (rest21) {
            title = Dia21.title11;
            description = Dia21.desc11;
            gifUrl = Dia21.gif11;
            videoUrl = Dia21.video11;
            voiceText = Dia21.title12;
            totalSecondsText = Dia21.exerciseSeconds;
        } else if (rest22) {
            title = Dia22.exerciseTitle11;
            description = Dia22.exerciseDesc11;
            gifUrl = Dia22.exerciseGif11;
            videoUrl = Dia22.exerciseVideo11;
            voiceText = Dia22.exerciseTitle12;
            totalSecondsText = Dia22.exerciseSeconds;
        } else if (rest23) {
            title = Dia23.exerciseTitle11;
            description = Dia23.exerciseDesc11;
            gifUrl = Dia23.exerciseGif11;
            videoUrl = Dia23.exerciseVideo11;
            voiceText = Dia23.exerciseTitle12;
            totalSecondsText = Dia23.exerciseSeconds;
        } else if (rest24) {
            title = Dia24.exercise19Title;
            description = Dia24.exercise19Desc;
            gifUrl = Dia24.exercise19Gif;
            videoUrl = Dia24.exercise19Video;
            voiceText = Dia24.exercise20Title;
            totalSecondsText = Dia24.exerciseSeconds;
        }  else if (rest25) {
            title = Dia25.exerciseTitle11;
            description = Dia25.exerciseDesc11;
            gifUrl = Dia25.exerciseGif11;
            videoUrl = Dia25.exerciseVideo11;
            voiceText = Dia25.exerciseTitle12;
            totalSecondsText = Dia25.exerciseSeconds;
        } else if (rest26) {
            title = Dia26.title11;
            description = Dia26.desc11;
            gifUrl = Dia26.gifUrl11;
            videoUrl = Dia26.videoUrl11;
            voiceText = Dia26.title12;
            totalSecondsText = Dia26.exerciseSecs;
        } else if (rest27) {
            title = Dia27.title11;
            description = Dia27.desc11;
            gifUrl = Dia27.gif11;
            videoUrl = Dia27.video11;
            voiceText = Dia27.title12;
            totalSecondsText = Dia27.timeEx;
        } else if (rest28) {
            title = Dia28.exercise11Title;
            description = Dia28.exercise11Desc;
            gifUrl = Dia28.exercise11Gif;
            videoUrl = Dia28.exercise11Video;
            voiceText = Dia28.exercise12Title;
            totalSecondsText = Dia28.exerciseSeconds;
        }

        TextView titleTv = rootView.findViewById(R.id.titulo);
        titleTv.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl into gifView asynchronously. Its animation is then
        // started and stopped by the lifecycle methods and the button handlers.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Final copies capture the values chosen above, so the info click handler passes exactly
        // these to the detail screen.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;


        ImageView graphic1 = rootView.findViewById(R.id.ejer11);
        graphic1.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the existing layout params; the value is not converted
        // from dp.
        graphic1.getLayoutParams().height = 100;
        LinearLayout linearInfo1 = rootView.findViewById(R.id.info);
        // Opening the details stops the GIF and sets paused, so the countdown cancels on its next
        // tick and keeps its remaining time. After returning, only the resume button restarts it.
        linearInfo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // The values travel as extras under the keys titulo, desc, gif and video.
                Intent info = new Intent(getContext(), DetailActCls.class);
                info.putExtra("titulo", finalTitle);
                info.putExtra("desc", finalDescription);
                info.putExtra("gif", finalGifUrl);
                info.putExtra("video", finalVideoUrl);
                startActivity(info);
            }
        });



        // The default preferences hold the user settings read here: voz turns speech on and pito
        // turns the alert sound on, and both default to true when absent. The parse below needs
        // totalSecondsText to hold an integer; otherwise Integer.parseInt throws
        // NumberFormatException, which also happens if it is still null.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Exercise duration in seconds for the selected day
        totalSeconds = Integer.parseInt(totalSecondsText);

        // Find the resume Button. When clicked, continue the Timer from the remaining time.
        ImageView resumeButton = rootView.findViewById(R.id.continuar);
        // Resume cancels any old timer before building a new one, so two timers never update the
        // views at once. The flags are cleared first so the new timer's ticks are not cancelled.
        // Example: if paused with 12,340 ms left, the new timer counts from 12,340 ms and its
        // first tick shows 12.
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                navigating = false;
                if (timer != null) {
                    timer.cancel();
                }
                // Uses the same tick and finish logic as the initial timer below but starts from
                // remainingMillis instead of the full duration. Progress still divides by the full
                // totalSeconds, so the bar continues from where it stopped.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        // A timer that ends while paused or navigating must not move to the next
                        // screen; that move belongs only to an uninterrupted run.
                        if (paused || navigating) {
                            return;
                        }
                        onTimerFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            // Update the Countdown text views with the new time
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress bar with the remaining time
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            // millisUntilFinished / (totalSeconds * 10) is the percent of the full
                            // duration left, truncated by integer division. With totalSeconds 30
                            // and 15,000 ms left, 15000 / 300 = 50; at the start, 30000 / 300 =
                            // 100.
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // A paused or navigating state cancels the timer from inside its own
                            // tick. This is how the pause, info, back and forward handlers
                            // actually stop the countdown, while remainingMillis stays at the last
                            // unpaused tick.
                            cancel();
                        }
                    }
                };
                timer.start();
                // speaker is assigned later in onCreateView, but click handlers only run after
                // onCreateView has returned, so it is set by then.
                if (prefs.getBoolean("voz", true)) {
                    String description = getResources().getString(R.string.sn_weiter);

                    // Announce it
                    speaker.speak(description);
                }

            }
        });

        // Find the pause Button. When clicked, pause the ongoing Timer.
        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        // Pause only stops the GIF, speaks and sets the flag. The timer itself is cancelled by its
        // next tick, after which remainingMillis holds the time to resume from.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String description = getResources().getString(R.string.sn_pause);

                    // Announce it
                    speaker.speak(description);
                }
                paused = true;
            }
        });

        ImageView backButton = rootView.findViewById(R.id.left);
        // Back sets both flags so the timer stops and its finish cannot also navigate. It then
        // shows ExercisePauseFragment2 and announces the current exercise's title, unlike forward
        // and finish, which announce voiceText.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String description = getResources().getString(R.string.pausa);

                    // Announce it followed by the current exercise title
                    speaker.speak(description + title);
                }
                replaceFragment(new ExercisePauseFragment2());
            }
        });

        ImageView forwardButton = rootView.findViewById(R.id.right);
        // Forward leads to the same PauseExerciseFragment and the same announcement as a natural
        // finish, but it plays no alert sound and does not zero the progress bar.
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String description = getResources().getString(R.string.pausa);
                    // Announce it followed by the next exercise title
                    speaker.speak(description + voiceText);
                }
                replaceFragment(new PauseExerciseFragment());

            }
        });

// Initialize the ProgressBar
        progressBar = rootView.findViewById(R.id.progressBar);

        // Invert the rotation direction of the ProgressBar
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);

        // The speaker is created and initialised with the fragment's context before the first
        // timer starts, so onTimerFinished, which only a timer can reach, finds it set.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Start the countdown for the whole exercise
        if (timer != null) {
            // On a fresh instance timer is null. The cancel matters only if the view is created
            // again on the same instance, so an older countdown does not keep running beside the
            // new one.
            timer.cancel();
        }
        // Full countdown of totalSeconds * 1000 ms with 100 ms ticks. The text shows whole seconds
        // through integer division, so 9,950 ms left shows 9.
        timer = new TickCountdownTimer(totalSeconds * 1000, 100) {
            @Override
            public void onFinish() {
                // When paused or navigating, finishing does nothing: a countdown stopped on
                // purpose should not also replace the fragment, and a back or forward tap has
                // already done so.
                if (paused || navigating) {
                    return;
                }
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    // Update the Countdown text views with the new time
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar with the remaining time
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    // Stored only on ticks that ran unpaused, so a tick that cancels the timer
                    // never overwrites the resume point.
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * End-of-exercise path, reached only from a timer's onFinish while neither flag is set. It
     * zeroes the bar so it ends empty whatever the last tick drew, plays the alert if pito is on,
     * announces the next exercise if voz is on, then moves to PauseExerciseFragment.
     */
    private void onTimerFinished() {
        // Set the progress to zero
        progressBar.setProgress(0);

        boolean pitoGuar = prefs.getBoolean("pito", true);
        if (pitoGuar) {
            //start a alert sound
            AlertSound.playAlert(getContext());
        }

        boolean vozGuar = prefs.getBoolean("voz", true);
        if (vozGuar) {
            String description = getResources().getString(R.string.pausa);

            // Announce it followed by the next exercise title
            speaker.speak(description + voiceText);
        }

        // The replacement comes last, so the sound and the speech are started while this fragment
        // is still attached and getResources can be called.
        replaceFragment(new PauseExerciseFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the GIF and sets paused, so the countdown cancels on its next
        // tick. Nothing restarts it on return; that is left to the resume button.
        gifView.stopAnimation();
        // Stop the running timer
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF animation, not the countdown. After onPause, the paused
        // flag stays set until the resume button clears it.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart, so the animation runs only while the fragment is started.
        gifView.stopAnimation();

    }

    /**
     * Swaps the fragment shown in content_main of the parent fragment manager. commit schedules
     * the transaction instead of running it at once, and no back stack entry is added, so this
     * transaction gives Back nothing to return to.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
