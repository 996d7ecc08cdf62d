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
import app.exercise8.ExerciseFragmentOne;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * One countdown step of a fixed routine. It shows the current exercise, runs a timer of
 * PainEnt01.e1 seconds, and then replaces itself in R.id.content_main with the next step. Pausing
 * and skipping work through the paused and skipped flags, which every running timer checks on each
 * tick.
 */
public class ExerciseTimerFragmentA extends Fragment {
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
     * Once true, any timer still running cancels itself on its next tick. This keeps an old timer
     * from updating views after navigation away.
     */
    private boolean skipped = false; // Set when leaving for another exercise
    /**
     * Written only by timer ticks, so it holds the value from the last tick (at most 100 ms
     * stale). It stays 0 if no tick has run yet.
     */
    private long remainingMillis = 0; // Store remaining time in milliseconds
    private SharedPreferences preferences;
    private SpeechHelper speechHelper=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // previousTitle is spoken by the left button; title is spoken by the right button and at
        // the end of the countdown.
        previousTitle = PainEnt01.title1;
        // Extract and initialize data (titles, descriptions, etc.)
        title = PainEnt01.title2;
        description = PainEnt01.desc2;
        gifUrl = PainEnt01.gif2;
        videoUrl = PainEnt01.video2;

        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(title);
        gifView = view.findViewById(R.id.gifImageView);

        // Load GIF image
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView imageView2 = view.findViewById(R.id.ejer2);
        imageView2.setImageResource(R.drawable.ic_ejercicios);
        int color2 = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView2.setColorFilter(color2, PorterDuff.Mode.SRC_IN);

        // Resize the image
        int sizeImgImagePx2 = 100;
        ViewGroup.LayoutParams layoutParams2 = imageView2.getLayoutParams();
        // The height is in pixels, not dp, so the image's physical size varies with screen
        // density.
        layoutParams2.height = sizeImgImagePx2;

        // Values passed to the detail screen
        final String titleC = title;
        final String description2 = description;
        final String gif2 = gifUrl;
        final String video2 = videoUrl;
        LinearLayout infoLayout2 = view.findViewById(R.id.info);
        infoLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle click action
                gifView.stopAnimation();


                // This sets the same flag as the pause button, so the countdown stops while the
                // detail screen is shown.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleC);
                intent.putExtra("desc", description2);
                intent.putExtra("gif",gif2);
                intent.putExtra("video", video2 );

                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Initialize SharedPreferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Retrieve total duration from PainEnt01.e1
        totalSeconds = Integer.parseInt(PainEnt01.secsRest);

        // Initialize views
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned upside down, so as the value falls it empties from the opposite end.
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

                // The timer is not stopped here; it cancels itself on its next tick, within about
                // 100 ms.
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
                // Both flags are set so the running timer cancels on its next tick instead of
                // finishing and navigating a second time.
                skipped = true; // Set flag to stop current timer

                // Use previousTitle which contains the title before the current exercise
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }

                // Navigate to the previous exercise
                Fragment fragment = new ExerciseFragmentOne();
                showFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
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
                Fragment fragment = new AlternateTimedExerciseFragment();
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

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                paused = false;
                skipped = false; // Reset skipped flag

                // Create and start a countdown timer for the remaining time
                TickCountdownTimer countdownTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            // Update the timer text
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calculate progress as a percentage
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));

                            progressBar.setProgress(progress);

                            // Store remaining time
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Timer is paused or skipped, cancel the timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // Navigate to the next fragment when timer finishes
                        showFragment(new AlternateTimedExerciseFragment());
                    }
                };

                if (timer != null) {
                    timer.cancel();
                }
                timer = countdownTimer;
                countdownTimer.start(); // Start the countdown timer
            }
        });

        // This timer starts as soon as the view is created, with the whole duration.
        TickCountdownTimer countdownTimer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    // Update the timer text
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate progress as a percentage
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));

                    progressBar.setProgress(progress);

                    // Store remaining time
                    remainingMillis = millisUntilFinished;
                } else {
                    // Timer is paused or skipped, cancel the timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // Logic to run when the timer finishes
                if (preferences.getBoolean("pito", true)) {
                    // Play the alert sound
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // Speak the current title
                    speechHelper.speak(title);
                }
                // The last tick can leave a small value on the bar, so it is set to 0 explicitly.
                progressBar.setProgress(0); // Ensure the progress bar is set to 0 when the timer finishes
                Fragment fragment = new AlternateTimedExerciseFragment();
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
        // Whenever this callback runs, the flag is set so the timer cancels on its next tick; it
        // stays paused until "continuar" is pressed.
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
     * The current fragment is replaced, not added, so only one step occupies R.id.content_main at
     * a time.
     */
    public void showFragment(Fragment fragment) {
        // Replace the main content with the given fragment
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
