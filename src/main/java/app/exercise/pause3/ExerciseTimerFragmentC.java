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

import app.exercise8.ExerciseFourFragment;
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
 * Countdown step using the next set of PainEnt01 fields. Left goes to ExerciseThreeFragment;
 * right, and the end of the countdown, go to ExerciseFourFragment.
 */
public class ExerciseTimerFragmentC extends Fragment {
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
     * When true, any live timer cancels on its next tick, so it can no longer update views or
     * navigate.
     */
    private boolean skipped = false; // Set when leaving for another exercise
    /**
     * Only timer ticks write this value, so a resume continues from the last tick, at most 100 ms
     * behind.
     */
    private long remainingMillis = 0; // Store remaining time in milliseconds

    private SharedPreferences preferences;
    private SpeechHelper speechHelper=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // previousTitle is announced for the left button; title is announced for the right button
        // and at the end.
        previousTitle = PainEnt01.title3;

        title = PainEnt01.title4;
        description = PainEnt01.desc4;
        gifUrl = PainEnt01.gif4;
        videoUrl = PainEnt01.video4;

        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(title);
        gifView = view.findViewById(R.id.gifImageView);

        // Load GIF image
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imageView4 = view.findViewById(R.id.ejer4);
        imageView4.setImageResource(R.drawable.ic_ejercicios);
        int color4 = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView4.setColorFilter(color4, PorterDuff.Mode.SRC_IN);

        // Resize the image
        int sizeImgImagePx4 = 100;
        ViewGroup.LayoutParams layoutParams4 = imageView4.getLayoutParams();
        // The height is in pixels rather than dp, so the result depends on screen density.
        layoutParams4.height = sizeImgImagePx4;

        // Values passed to the detail screen
        final String titleC = title;
        final String description4 = description;
        final String gif4 = gifUrl;
        final String video4 = videoUrl;
        LinearLayout infoLayout4 = view.findViewById(R.id.info);
        infoLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle click action
                gifView.stopAnimation();


                // The countdown is paused through the shared flag while the detail activity is
                // open.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleC);
                intent.putExtra("desc", description4);
                intent.putExtra("gif",gif4);
                intent.putExtra("video", video4 );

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
        // Rotated 180 degrees, so the shrinking value empties the bar from the opposite side.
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
                // Pausing is deferred; the timer notices this flag on its next tick, within about
                // 100 ms, and cancels.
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
                // Both flags are set so the current timer cancels itself instead of also finishing
                // and navigating.
                skipped = true; // Set flag to stop current timer

                // Use previousTitle which contains the title before the current exercise
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }

                // Navigate to the previous exercise
                Fragment fragment = new ExerciseThreeFragment();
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
                Fragment fragment = new ExerciseFourFragment();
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

                // Both flags are reset before starting, or the new timer would cancel on its first
                // tick.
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
                        showFragment(new ExerciseFourFragment());
                    }
                };

                if (timer != null) {
                    timer.cancel();
                }
                timer = countdownTimer;
                countdownTimer.start(); // Start the timer

            }
        });
        // This first timer starts as soon as the view is built and covers the whole duration.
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
                // Both "pito" and "voz" count as on until they are stored as false.
                if (preferences.getBoolean("pito", true)) {
                    // Play the alert sound
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // Speak the current title
                    speechHelper.speak(title);
                }
                // Forced to 0, because the last tick may have left a small remainder on the bar.
                progressBar.setProgress(0); // Reset the progress bar
                Fragment fragment = new ExerciseFourFragment();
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

        // Whenever this callback runs, the next tick cancels the timer; only "continuar" starts a
        // new one.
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
     * Replacing rather than adding keeps a single step in R.id.content_main.
     */
    public void showFragment(Fragment fragment) {
        // Replace the main content with the given fragment
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
