/*
 * Runs a rest countdown screen: it shows an exercise's title and animated image, counts down
 * CoolEnt03.restSeconds with a seconds readout and a progress bar, and opens
 * ExerciseTimerFragmentSix when time runs out. onCreateView reads its data from static fields of
 * CoolEnt03, wires the buttons and starts the first countdown. The buttons and onPause steer
 * running countdowns only through the isPaused and isCancelled flags and the timerGeneration
 * counter, which each countdown checks on every tick and at its end. Resume starts a new countdown
 * from timeLeftInMillis, the remainder the last tick stored. Every fragment change goes through
 * navigateTo.
 */
package app.exercise.pause;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.exercise.timer2.ExerciseTimerFragmentC;
import app.exercise.timer2.ExerciseTimerFragmentSix;

public class SecondExercisePauseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView imageView;
    /**
     * Rest length in whole seconds; it sets the first countdown's length and is the base of the
     * progress percentage.
     */
    private int baseline;
    private SharedPreferences settingPreferences;
    private SpeechHelper tts = null;
    /**
     * Filled once in onCreateView; previousTitle is only spoken by the left button, while title is
     * both shown and spoken.
     */
    String previousTitle;
    String title;
    String description;
    String imgurl;
    String videoUrl;

    // Flags to track the pause/cancel state
    private boolean isPaused = false;
    /**
     * No timer is stored in a field, so a countdown stops only when it sees one of these flags, or
     * that a newer countdown was started, on its next tick.
     */
    private boolean isCancelled = false;

    // Incremented each time a countdown starts; older countdowns compare against it and stop.
    private int timerGeneration = 0;

    // Variable to hold the remaining time in milliseconds
    private long timeLeftInMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static fields are read once here, so later changes to them do not reach this view.
        previousTitle = CoolEnt03.exerciseTitle5;
        title = CoolEnt03.exerciseTitle6;
        description = CoolEnt03.exerciseDesc6;
        imgurl = CoolEnt03.exerciseGif6;
        videoUrl = CoolEnt03.exerciseVideo6;

        TextView textView = rootView.findViewById(R.id.titulo);
        textView.setText(title);

        imageView = rootView.findViewById(R.id.gifImageView);

        // Load the exercise image
        Glide.with(this)
                .load(imgurl)
                .into(imageView);

        ImageView imageGrey = rootView.findViewById(R.id.ejer6);
        imageGrey.setImageResource(R.drawable.ic_ejercicios);
        imageGrey.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so this marker is 100 px high on every screen density.
        imageGrey.getLayoutParams().height = 100;

        // These copies are what the info listener passes to the detail screen.
        final String currentTitle = title;
        final String currentDescription = description;
        final String currentImgurl = imgurl;
        final String currentVideoUrl = videoUrl;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isPaused halts the countdown on its next tick while the detail activity
                // is on top; coming back does not restart it, only the resume button does.
                imageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",currentTitle);
                intent.putExtra("desc",currentDescription);
                intent.putExtra("gif",currentImgurl);
                intent.putExtra("video",currentVideoUrl);

                startActivity(intent);
            }
        });

        TextView pausaText = rootView.findViewById(R.id.textPausa);
        pausaText.setText(R.string.preparate);

        // Retrieve user setting preferences.
        settingPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Retrieve duration from exercise data
        String durationString = CoolEnt03.restSeconds;
        // Integer.parseInt throws NumberFormatException if restSeconds is not a plain whole
        // number, and onCreateView then fails before any listener or countdown is set up.
        baseline = Integer.parseInt(durationString);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar fills from the opposite end, so it empties toward that end
        // as time runs down.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        // Each view gets its own SpeechHelper; every spoken line in this fragment goes through it.
        tts = new SpeechHelper();
        tts.init(getContext());

        // For example, a baseline of 45 gives a first countdown of 45000 ms.
        long durationInMillis = baseline * 1000;

        // Pause button functionality
        ImageView pausaButton = rootView.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView.stopAnimation();
                // Only the flag is set; the countdown cancels itself at its next tick, leaving
                // timeLeftInMillis at the value it last stored for resume.
                isPaused = true;
                boolean sound = settingPreferences.getBoolean("voz", true);
                if (sound) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    tts.speak(textToSpeech);
                }
            }
        });

        // Navigate to previous exercise
        ImageView button1 = rootView.findViewById(R.id.left);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so the running countdown neither updates
                // views nor runs its onFinish navigation after this fragment is replaced.
                isPaused = true;
                isCancelled = true;
                boolean soundround = settingPreferences.getBoolean("voz", true);
                if (soundround) {
                    tts.speak(previousTitle);
                }
                // The left button leads to ExerciseTimerFragmentC, while the right button and a
                // finished countdown lead to ExerciseTimerFragmentSix.
                SecondExercisePauseFragment.this.navigateTo(new ExerciseTimerFragmentC());
            }
        });

        // Navigate to next exercise
        ImageView continuar = rootView.findViewById(R.id.right);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCancelled = true;
                boolean soundround = settingPreferences.getBoolean("voz", true);
                if (soundround) {
                    tts.speak(title);
                }
                // Skips the rest of the countdown and opens the same screen a finished countdown
                // opens.
                SecondExercisePauseFragment.this.navigateTo(new ExerciseTimerFragmentSix());
            }
        });

        // Resume exercise and countdown from the paused state
        ImageView imageButton = rootView.findViewById(R.id.continuar);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean soundWeiter = settingPreferences.getBoolean("voz", true);
                if (soundWeiter) {
                    String textToSpeech = getResources().getString(R.string.sn_weiter);
                    tts.speak(textToSpeech);
                }
                imageView.startAnimation();
                // Both flags must be cleared before the new countdown starts, or its first tick
                // would see them and cancel it at once.
                isPaused = false;
                isCancelled = false;

                // Create a new countdown timer with the remaining time
                final int generation = ++timerGeneration;
                // The captured generation stays fixed while timerGeneration moves on. For example,
                // the first countdown holds 1, the first resume 2 and a second resume 3, so the
                // countdown holding 2 stops at its next tick.
                new TickCountdownTimer(timeLeftInMillis, 100) {
                    @Override
                    public void onTick(long timeLeft) {
                        // Resume has already cleared both flags, so the generation check is what
                        // stops a countdown started by an earlier press.
                        if (isPaused || isCancelled || generation != timerGeneration) {
                            cancel();
                        } else {
                            // Shows whole seconds, truncated: 12400 ms displays 12.
                            timerText.setText(String.valueOf(timeLeft / 1000));
                            // Remaining time as a percentage of the full duration
                            int progressStatus = (int) (timeLeft / (baseline * 10));
                            // With a baseline of 45 and 9000 ms left, 9000 / 450 gives 20.
                            progressBar.setProgress(progressStatus);
                            timeLeftInMillis = timeLeft; // Store remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCancelled || generation != timerGeneration) {
                            return;
                        }
                        // Unlike the first countdown's end, this one plays no alert and speaks
                        // nothing before moving on.
                        SecondExercisePauseFragment.this.navigateTo(new ExerciseTimerFragmentSix());
                    }
                }.start();
            }
        });

        // Default countdown timer
        final int firstGeneration = ++timerGeneration;
        // This countdown holds generation 1, since timerGeneration starts at 0 and no resume has
        // run yet.
        new TickCountdownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long timeLeft) {
                if (isPaused || isCancelled || firstGeneration != timerGeneration) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(timeLeft / 1000));
                    // Remaining time as a percentage of the full duration
                    int progressStatus = (int) (timeLeft / (baseline * 10));
                    progressBar.setProgress(progressStatus);
                    timeLeftInMillis = timeLeft; // Store remaining time
                }
            }

            @Override
            public void onFinish() {
                // A pause, cancel or newer countdown that came after the last tick still blocks
                // the alert and the navigation here.
                if (isPaused || isCancelled || firstGeneration != timerGeneration) {
                    return;
                }
                boolean sound = settingPreferences.getBoolean("pito", true);
                if (sound) {
                    AlertSound.playAlert(getContext());
                }
                boolean soundFirst = settingPreferences.getBoolean("voz", true);
                if (soundFirst) {
                    tts.speak(title);
                }
                // The last tick can leave the bar above 0, so it is emptied explicitly before
                // leaving.
                progressBar.setProgress(0);
                SecondExercisePauseFragment.this.navigateTo(new ExerciseTimerFragmentSix());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        imageView.stopAnimation();
        // Set paused so the running countdown cancels itself
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the image animation; the countdown stays stopped until resume is pressed.
        imageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        imageView.stopAnimation();
    }

    /**
     * Replaces whatever is in R.id.content_main of the parent FragmentManager; commit() is applied
     * asynchronously and throws IllegalStateException if called after the state has been saved.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
