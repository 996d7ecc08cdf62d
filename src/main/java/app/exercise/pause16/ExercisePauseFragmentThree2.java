/*
 * Runs the rest period before exercise 3 of the M02Act routine. It copies that exercise's details
 * and the previous title from static M02Act fields, then counts down M02Act.restSecs seconds. When
 * the countdown ends, it replaces itself with ExerciseTimerFragment3. Button handlers and onPause
 * only set the shared isPaused and isNavigatingAway flags, and each countdown checks them on every
 * tick and cancels itself when either is set. remainingMillis carries the time left from one
 * countdown to the next, and activeCountdown lets the continue button cancel the old countdown
 * before it starts a new one.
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

import app.exercise33.ExerciseTimerFragment2;
import app.exercise33.ExerciseTimerFragment3;
import app.sound.AlertSound;
import app.speech.TickCountdownTimer;
import app.speech.SpeechHelper;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentThree2 extends Fragment {

    /**
     * Details of the exercise after the rest, copied from M02Act once in onCreateView. The info
     * panel forwards them to DetailActCls.
     */
    String exerciseTitle;
    String exerciseDescription;
    String exerciseGifUrl;
    String exerciseVideoUrl;

    /**
     * Spoken when the left button sends the user back.
     */
    String previousExerciseTitle;

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds. It also divides the tick value into a progress number.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    private SpeechHelper voiceSpeaker = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. While true, any
     * running countdown cancels itself on its next tick and its onFinish returns without
     * navigating.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the left or right button, so a countdown still running cannot
     * navigate again.
     */
    private boolean isNavigatingAway = false;
    /**
     * Time left at the last unpaused tick. It is the starting length of each resumed countdown.
     */
    private long remainingMillis = 0;
    /**
     * Countdown most recently started, so that continue can cancel it before starting another.
     */
    private TickCountdownTimer activeCountdown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise is number 2 and this one is 3. Later changes to these static fields
        // are not seen once the view exists.
        previousExerciseTitle = M02Act.exerciseTitle2;

        exerciseTitle = M02Act.exerciseTitle3;
        exerciseDescription = M02Act.exerciseDesc3;
        exerciseGifUrl = M02Act.exerciseGif3;
        exerciseVideoUrl = M02Act.exerciseVideo3;

        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(exerciseTitle);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide fills the view asynchronously. The animation is started and stopped separately by
        // the lifecycle methods and buttons.
        Glide.with(this).load(exerciseGifUrl).into(gifImageView);

        ImageView exerciseIcon3 = rootView.findViewById(R.id.ejer3);
        exerciseIcon3.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon's shape in color_rojo_dark.
        exerciseIcon3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels.
        exerciseIcon3.getLayoutParams().height = 100;

        LinearLayout infoLayoutContainer = rootView.findViewById(R.id.info);
        infoLayoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops at its next tick. Returning from the detail screen leaves it
                // stopped until continue is pressed.
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives the details under the keys "titulo", "desc", "gif" and
                // "video".
                detailIntent.putExtra("titulo", exerciseTitle);
                detailIntent.putExtra("desc", exerciseDescription);
                detailIntent.putExtra("gif", exerciseGifUrl);
                detailIntent.putExtra("video", exerciseVideoUrl);
                startActivity(detailIntent);
            }
        });

        TextView pauseTextLabel = rootView.findViewById(R.id.textPausa);
        pauseTextLabel.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A restSecs value that is not a whole number makes parseInt throw NumberFormatException.
        pauseSeconds = Integer.parseInt(M02Act.restSecs);

        progressBar = rootView.findViewById(R.id.progressBar);
        // 360 / 2 gives a 180-degree turn of the bar.
        progressBar.setRotation(360 / 2);
        timerText = rootView.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // For example, restSecs "45" gives 45000 ms.
        long countdownDuration = pauseSeconds * 1000;

        ImageView pauseActionButton = rootView.findViewById(R.id.pausa);
        pauseActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // No cancel call here. The next onTick sees the flag and cancels, leaving
                // remainingMillis at the last value shown.
                isPaused = true;
                // Speech is on unless the "voz" preference is false.
                if (preferences.getBoolean("voz", true)) {
                    String pauseMessage = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(pauseMessage);
                }
            }
        });

        ImageView previousButton = rootView.findViewById(R.id.left);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags before the replace stops the old countdown and keeps its
                // onFinish from navigating as well.
                isNavigatingAway = true;
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(previousExerciseTitle);
                }
                navigateTo(new ExerciseTimerFragment2());
            }
        });

        ImageView nextButton = rootView.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isNavigatingAway = true;
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(exerciseTitle);
                }
                navigateTo(new ExerciseTimerFragment3());
            }
        });

        ImageView continueActionButton = rootView.findViewById(R.id.continuar);
        continueActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no check of isPaused. A press while the countdown is running restarts
                // it from the last recorded remainder and speaks the prompt again.
                if (preferences.getBoolean("voz", true)) {
                    String continueMessage = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(continueMessage);
                }
                gifImageView.startAnimation();

                isPaused = false;
                // Cleared before the new countdown starts, so its first tick does not cancel it.
                isNavigatingAway = false;

                // Restarts from the saved remainder. Any countdown still running is cancelled
                // first.
                if (activeCountdown != null) {
                    activeCountdown.cancel();
                }
                TickCountdownTimer resumeCountdown = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isNavigatingAway) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With pauseSeconds 45 and 22600 ms left, the text shows "22" through
                            // integer division, and progress is 22600 / 450 = 50. The value falls
                            // from 100 toward 0.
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
                        // A resumed countdown moves on without the alert sound or spoken title
                        // that the first countdown plays.
                        navigateTo(new ExerciseTimerFragment3());
                    }
                };
                resumeCountdown.start();
                activeCountdown = resumeCountdown;
            }
        });

        // Counts down the rest period, then moves on to the next exercise
        TickCountdownTimer mainTimer = new TickCountdownTimer(countdownDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checked on every tick. A paused or departing countdown cancels itself and stops
                // writing remainingMillis.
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
                // The last tick may leave a small value; with 45 s, 500 ms left gives 500 / 450 =
                // 1.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragment3());
            }
        };
        mainTimer.start();
        // Recorded so the continue handler can cancel it.
        activeCountdown = mainTimer;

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
        // Puts the given fragment into R.id.content_main with no back-stack entry.
        // getParentFragmentManager throws if this fragment is detached.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
