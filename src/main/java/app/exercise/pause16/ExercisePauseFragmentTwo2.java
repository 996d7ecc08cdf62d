/*
 * Runs the rest period before exercise 2 of the M02Act routine. It copies that exercise's details
 * and the title of exercise 1 from static M02Act fields, then counts down M02Act.restSecs seconds.
 * When the countdown ends, it replaces itself with ExerciseTimerFragment2. The handlers and
 * onPause only set the shared isPaused and isNavigatingAway flags, and the live countdown cancels
 * itself on its next tick once either is set. remainingMillis records the time left at each live
 * tick, and activeTimer holds the current countdown so that continue can cancel it and start
 * another from that remainder.
 */
package app.exercise.pause16;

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

import app.exercise33.ExerciseTimerFragmentA;
import app.exercise33.ExerciseTimerFragment2;
import app.sound.AlertSound;
import app.speech.TickCountdownTimer;
import app.speech.SpeechHelper;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentTwo2 extends Fragment {

    /**
     * Details of the upcoming exercise, copied from M02Act in onCreateView and passed on by the
     * info panel.
     */
    String exerciseTitle;
    String exerciseDescription;
    String exerciseGifUrl;
    String exerciseVideoUrl;

    /**
     * Spoken when the left button goes back.
     */
    String previousExerciseTitle;

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds. It also scales the progress value in onTick.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    private SpeechHelper voiceSpeaker = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. While true, a
     * countdown cancels itself on its next tick and its onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons so that a countdown still running cannot also navigate.
     */
    private boolean isNavigatingAway = false;
    /**
     * Time left at the last unpaused tick. Each resumed countdown starts from it.
     */
    private long remainingMillis = 0;
    /**
     * Null until the first countdown is stored below. After that it holds whichever countdown
     * started last.
     */
    private TickCountdownTimer activeTimer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Previous exercise is number 1 and this one is 2. The values are read once, so later
        // M02Act changes are not shown.
        previousExerciseTitle = M02Act.exerciseTitle1;

        exerciseTitle = M02Act.exerciseTitle2;
        exerciseDescription = M02Act.exerciseDesc2;
        exerciseGifUrl = M02Act.exerciseGif2;
        exerciseVideoUrl = M02Act.exerciseVideo2;

        TextView exerciseTitleView = rootView.findViewById(R.id.titulo);
        exerciseTitleView.setText(exerciseTitle);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously. The lifecycle methods and buttons start and stop its
        // animation.
        Glide.with(this).load(exerciseGifUrl).into(gifImageView);

        ImageView workoutIcon3 = rootView.findViewById(R.id.ejer2);
        workoutIcon3.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolours the icon's shape with color_rojo_dark.
        workoutIcon3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels.
        workoutIcon3.getLayoutParams().height = 100;

        LinearLayout infoSectionLayout = rootView.findViewById(R.id.info);
        infoSectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick. It stays stopped after the detail screen
                // closes until continue is pressed.
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                // The details go out under the keys "titulo", "desc", "gif" and "video".
                detailIntent.putExtra("titulo", exerciseTitle);
                detailIntent.putExtra("desc", exerciseDescription);
                detailIntent.putExtra("gif", exerciseGifUrl);
                detailIntent.putExtra("video", exerciseVideoUrl);
                startActivity(detailIntent);
            }
        });

        TextView pauseLabelView = rootView.findViewById(R.id.textPausa);
        pauseLabelView.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if restSecs is not a whole number.
        pauseSeconds = Integer.parseInt(M02Act.restSecs);

        progressBar = rootView.findViewById(R.id.progressBar);
        // 360 / 2 turns the bar 180 degrees.
        progressBar.setRotation(360 / 2);
        timerText = rootView.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // For example, restSecs "20" gives 20000 ms.
        long countdownDuration = pauseSeconds * 1000;

        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // The countdown is not cancelled here. Its next onTick sees the flag, cancels, and
                // leaves remainingMillis at the last value shown.
                isPaused = true;
                // Speech is on unless the "voz" preference is false.
                if (preferences.getBoolean("voz", true)) {
                    String pauseMessage = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(pauseMessage);
                }
            }
        });

        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the replace so the old countdown stops and its
                // onFinish does not navigate too.
                isNavigatingAway = true;
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(previousExerciseTitle);
                }
                navigateTo(new ExerciseTimerFragmentA());
            }
        });

        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isNavigatingAway = true;
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(exerciseTitle);
                }
                navigateTo(new ExerciseTimerFragment2());
            }
        });

        ImageView continueButton = rootView.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No isPaused check here. Pressing while the countdown runs restarts it from the
                // last recorded remainder and repeats the prompt.
                if (preferences.getBoolean("voz", true)) {
                    String voiceInstruction = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(voiceInstruction);
                }
                gifImageView.startAnimation();

                isPaused = false;
                // Cleared first so the new countdown's ticks are not cancelled straight away.
                isNavigatingAway = false;

                // A fresh countdown from the saved time left. Any countdown still running is
                // cancelled first, so only one runs at a time.
                if (activeTimer != null) {
                    activeTimer.cancel();
                }
                TickCountdownTimer resumeTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isNavigatingAway) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With pauseSeconds 20 and 9950 ms left, the text shows "9" through
                            // integer division, and progress is 9950 / 200 = 49. The value runs
                            // from 100 down to 0.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isNavigatingAway) {
                            return;
                        }
                        // Moves on without the alert sound or spoken title that the first
                        // countdown plays.
                        navigateTo(new ExerciseTimerFragment2());
                    }
                };
                activeTimer = resumeTimer;
                resumeTimer.start();
            }
        });

        // Counts down the rest period, then moves on to the next exercise
        TickCountdownTimer mainCountdownTimer = new TickCountdownTimer(countdownDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checked every tick. A paused or departing countdown cancels itself and stops
                // updating remainingMillis.
                if (!isPaused && !isNavigatingAway) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // No move on after a pause or a left/right press.
                if (isPaused || isNavigatingAway) {
                    return;
                }
                // The alert sound plays unless the "pito" preference is false.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(exerciseTitle);
                }
                // The last tick can leave the bar above 0; with 20 s, 250 ms left gives 250 / 200
                // = 1.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragment2());
            }
        };
        // Stored before start so continue can cancel it.
        activeTimer = mainCountdownTimer;
        mainCountdownTimer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown through isPaused. onStart restarts only the GIF,
        // so the countdown waits for continue.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, including right after onCreateView.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void navigateTo(Fragment fragment) {
        // Puts the given fragment into R.id.content_main without a back-stack entry.
        // getParentFragmentManager throws if this fragment is detached.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
