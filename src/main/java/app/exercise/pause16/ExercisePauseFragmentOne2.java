/*
 * Runs the rest period before exercise 15 of the M02Act routine. It reads that exercise's title,
 * description, GIF and video, plus the previous title, from static fields on M02Act. It then
 * counts down M02Act.restSecs seconds and replaces itself with ExerciseTimerFragment1 when the
 * countdown ends. The button handlers, onPause and the countdown callbacks share the isPaused and
 * isNavigatingAway flags: handlers only set them, and a running countdown reads them on its next
 * tick and cancels itself. remainingMillis keeps the time left, so the continue button can start a
 * fresh countdown from that point.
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

import app.exercise33.ExerciseTimerFragmentF;
import app.exercise33.ExerciseTimerFragment1;
import app.sound.AlertSound;
import app.speech.TickCountdownTimer;
import app.speech.SpeechHelper;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentOne2 extends Fragment {
    /**
     * Details of the exercise that follows the rest, copied from M02Act in onCreateView. The info
     * panel forwards all four to DetailActCls.
     */
    String exerciseTitle;
    String exerciseDescription;
    String exerciseGifUrl;
    String exerciseVideoUrl;

    /**
     * Spoken when the left button is pressed, before going back.
     */
    String previousExerciseTitle;

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds. Besides the duration, it scales the progress value in onTick.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    private SpeechHelper voiceSpeaker = null;
    /**
     * Set by the pause button, the info panel, both navigation buttons and onPause, and cleared
     * only by continue. While it is true, a countdown cancels itself on its next tick and its
     * onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a countdown still running after the replace
     * neither updates views nor navigates a second time.
     */
    private boolean isNavigatingAway = false;
    /**
     * The countdown started last, either the initial one or a resume. The continue handler cancels
     * it before storing its replacement.
     */
    private TickCountdownTimer timer;
    /**
     * Time left as of the last tick that ran unpaused. Each resumed countdown starts from this
     * value.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Previous exercise is number 14 and this one is 15. The values are read once here, so
        // later changes to the M02Act fields are not picked up.
        previousExerciseTitle = M02Act.exerciseTitle14;

        exerciseTitle = M02Act.exerciseTitle15;
        exerciseDescription = M02Act.exerciseDesc15;
        exerciseGifUrl = M02Act.exerciseGif15;
        exerciseVideoUrl = M02Act.exerciseVideo15;


        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(exerciseTitle);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously. The lifecycle methods and buttons then start and
        // stop its animation.
        Glide.with(this).load(exerciseGifUrl).into(gifImageView);

        ImageView exerciseIcon2 = rootView.findViewById(R.id.ejer15);
        exerciseIcon2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and fills it with color_rojo_dark.
        exerciseIcon2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels.
        exerciseIcon2.getLayoutParams().height = 100;


        LinearLayout infoLayout2 = rootView.findViewById(R.id.info);
        infoLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown at its next tick. Coming back from the
                // detail screen does not restart it; only the continue button does.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Extras keys "titulo", "desc", "gif" and "video" are what DetailActCls receives.
                intent.putExtra("titulo", exerciseTitle);
                intent.putExtra("desc", exerciseDescription);
                intent.putExtra("gif", exerciseGifUrl);
                intent.putExtra("video", exerciseVideoUrl);
                startActivity(intent);
            }
        });

        TextView pauseText = rootView.findViewById(R.id.textPausa);
        pauseText.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if restSecs is not a whole-number string.
        pauseSeconds = Integer.parseInt(M02Act.restSecs);

        progressBar = rootView.findViewById(R.id.progressBar);
        // 360 / 2 is 180, so the bar is turned a half turn.
        progressBar.setRotation(360 / 2);
        timerText = rootView.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // For example, restSecs "30" gives 30000 ms.
        long countdownDuration = pauseSeconds * 1000;

        ImageView pausaButton = rootView.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();


                // The countdown is not cancelled here. The flag makes its next onTick cancel it,
                // so remainingMillis keeps the last value shown.
                isPaused = true;
                // Spoken prompts are on unless the "voz" preference is false.
                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(pauseText);
                }
            }
        });

        ImageView prevButton = rootView.findViewById(R.id.left);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the replace, so the running countdown stops and its
                // onFinish cannot navigate as well.
                isNavigatingAway = true;
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(previousExerciseTitle);
                }
                navigateTo(new ExerciseTimerFragmentF());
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
                navigateTo(new ExerciseTimerFragment1());
            }
        });

        ImageView playButton = rootView.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) {
                    return;
                }
                if (preferences.getBoolean("voz", true)) {
                    String voiceStart = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(voiceStart);
                }
                gifImageView.startAnimation();

                // Clearing the flags before the new countdown starts keeps its first onTick from
                // cancelling it.
                isPaused = false;
                isNavigatingAway = false;

                // Starts a new countdown from the stored time left. A press while a countdown is
                // still running is ignored above.
                TickCountdownTimer resumeTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // With pauseSeconds 30 and 14950 ms left, the text shows "14" because of
                        // integer division, and progress is 14950 / 300 = 49. The scale runs from
                        // 100 at the start down to 0.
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
                        if (isPaused || isNavigatingAway) {
                            return;
                        }
                        // A resumed countdown moves on without the alert sound or the spoken title
                        // that the first countdown gives.
                        navigateTo(new ExerciseTimerFragment1());
                    }
                };
                // Cancelling the previous countdown keeps only one ticking, so two of them cannot
                // both reach navigateTo.
                if (timer != null) {
                    timer.cancel();
                }
                timer = resumeTimer;
                resumeTimer.start();
            }
        });

        // Counts down the rest period, then moves on to the next exercise
        TickCountdownTimer mainTimer = new TickCountdownTimer(countdownDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checked on every tick. Once paused or leaving, the countdown cancels itself and
                // stops writing remainingMillis.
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
                // After a pause or a left/right press, the countdown does not move on.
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
                // The last tick can leave the bar above 0; with 30 s, a tick at 350 ms left gives
                // 350 / 300 = 1.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragment1());
            }
        };
        // Stored so a later continue press can cancel it.
        timer = mainTimer;
        mainTimer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown through isPaused. onStart restarts only the GIF,
        // so the user resumes the countdown with continue.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, including the first time after
        // onCreateView.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void navigateTo(Fragment fragment) {
        // Swaps the given fragment into R.id.content_main without adding to the back stack.
        // getParentFragmentManager throws if this fragment is no longer attached.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
