package app.exercise.pause3;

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

import app.exercise8.AlternateTimedExerciseFragment;
import app.exercise8.ExerciseThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Same countdown step as in the other pause3 fragments, with the next set of PainEnt01 fields.
 * Left goes to AlternateTimedExerciseFragment; right, and the end of the countdown, go to
 * ExerciseThreeFragment.
 */
public class ExerciseTimerFragmentB extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private int totalSeconds; // Total duration in seconds

    private GifImageView gifView;

    String previousTitle;  // To hold the previous title

    // Additional fields for title, description, GIF URL, video URL
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Once true, any timer still running cancels itself on its next tick instead of touching views
     * or navigating.
     */
    private boolean skipped = false; // Set when leaving for another exercise
    /**
     * Updated only by ticks, so resuming starts from the last tick value, which is at most 100 ms
     * stale.
     */
    private long remainingMillis = 0; // Store remaining time in milliseconds

    private SharedPreferences preferences;
    private SpeechHelper speechHelper=null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // previousTitle is spoken when going left; title is spoken when going right and when the
        // countdown ends.
        previousTitle = PainEnt01.title2;

        title = PainEnt01.title3;
        description = PainEnt01.desc3;
        gifUrl = PainEnt01.gif3;
        videoUrl = PainEnt01.video3;

        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(title);
        gifView = view.findViewById(R.id.gifImageView);

        // Load GIF image
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView imageView3 = view.findViewById(R.id.ejer3);
        imageView3.setImageResource(R.drawable.ic_ejercicios);
        int color3 = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView3.setColorFilter(color3, PorterDuff.Mode.SRC_IN);

        // Resize the image
        int sizeImgImagePx3 = 100;
        ViewGroup.LayoutParams layoutParams3 = imageView3.getLayoutParams();
        // The height is in raw pixels, so the on-screen size depends on display density.
        layoutParams3.height = sizeImgImagePx3;

        // Values passed to the detail screen
        final String titleC = title;
        final String description3 = description;
        final String gif3 = gifUrl;
        final String video3 = videoUrl;
        LinearLayout infoLayout3 = view.findViewById(R.id.info);
        infoLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle click action
                gifView.stopAnimation();


                // Opening the detail screen also pauses the countdown through the shared flag.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleC);
                intent.putExtra("desc", description3);
                intent.putExtra("gif",gif3);
                intent.putExtra("video", video3 );

                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Initialize SharedPreferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Retrieve total duration from PainEnt01.e1
        totalSeconds = Integer.parseInt(PainEnt01.secsRest);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so the falling value empties it from the other end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Initialize SpeechHelper
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Initialize timer
        long totalMillis = totalSeconds * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The timer is not stopped here; it sees this flag and cancels on its next tick,
                // within about 100 ms.
                paused = true; // Pause the timer
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause); // Get localized string

                    speechHelper.speak(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Pause the timer
                // Setting both flags makes the running timer cancel itself rather than reach
                // onFinish and navigate again.
                skipped = true; // Set flag to stop current timer

                // Use previousTitle which contains the title before the current exercise
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }

                // Navigate to the previous exercise
                Fragment fragment = new AlternateTimedExerciseFragment();
                showFragment(fragment);
            }
        });

        ImageView right =view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Pause the timer
                skipped = true; // Set flag to stop current timer

                // Speak the current exercise title
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }

                // Navigate to the next exercise
                Fragment fragment = new ExerciseThreeFragment();
                showFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_weiter); // Get localized string

                    speechHelper.speak(pause);
                }
                // Resume the timer with the remaining milliseconds
                gifView.startAnimation();

                // Both flags are cleared first, or the new timer's first tick would cancel it.
                paused = false;
                skipped = false; // Reset skipped flag

                // Create and start a countdown timer for the remaining time
                TickCountdownTimer countdownTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            // Update timer text
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress bar (scaled to match totalSeconds * 10)
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);

                            // Update remaining time
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Stop the timer if paused or skipped
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // Navigate to the next fragment when the timer finishes
                        showFragment(new ExerciseThreeFragment());
                    }
                };

                if (timer != null) {
                    timer.cancel();
                }
                timer = countdownTimer;
                countdownTimer.start(); // Start the timer

            }
        });
        // This timer runs as soon as the view is created, with the full duration.
        TickCountdownTimer countdownTimer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    // Update timer text
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update progress bar (scaled to match totalSeconds * 10)
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);

                    // Update remaining time
                    remainingMillis = millisUntilFinished;
                } else {
                    // Stop the timer if paused or skipped
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // Perform actions when the timer finishes
                if (preferences.getBoolean("pito", true)) {
                    // Play the alert sound
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title); // Speak the current title
                }

                // Set explicitly, because the final tick may leave the bar above 0.
                progressBar.setProgress(0); // Reset the progress bar
                Fragment fragment = new ExerciseThreeFragment();
                showFragment(fragment);
            }
        };

        if (timer != null) {
            timer.cancel();
        }
        timer = countdownTimer;
        countdownTimer.start();

        return view;
    }
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();

        // When this callback runs, the timer cancels on its next tick and waits for "continuar".
        paused = true; // Ensure timer stops when fragment is paused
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
     * The content area is replaced, so the previous step is removed rather than stacked beneath
     * the new one.
     */
    public void showFragment(Fragment fragment) {
        // Replace the main content with the given fragment
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
