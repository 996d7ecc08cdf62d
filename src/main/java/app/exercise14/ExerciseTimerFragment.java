/*
 * Shows the first exercise of the sequence with a countdown. The exercise's texts and media come
 * from the title1, desc1, gif1 and video1 fields of PainEnt03, and the duration comes from
 * exerciseSeconds. The button handlers and the timers coordinate through three fields: paused,
 * skipped and remainingMillis. The handlers flip the flags, each tick checks them and cancels its
 * timer, and resume starts a fresh timer from the saved remaining time. When the countdown
 * completes without interruption, onExerciseFinished plays optional sound and speech and swaps in
 * ExercisePauseFragmentB.
 */
package app.exercise14;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03.PainEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import exercise.pause2.ExercisePauseFragmentB;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragment extends Fragment {
    String title;
    String description;
    String imageUrl;
    String instruction;
    String videoUrl;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speechHelper = null;
    private SharedPreferences preferences;

    private GifImageView gifView;

    /**
     * Seconds parsed from PainEnt03.exerciseSeconds; it sets both the initial timer length and the
     * scale used to compute progress.
     */
    private int durationSeconds;
    /**
     * A pending-stop request for the timer: it is honoured on the next onTick, not at the moment
     * it is set.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * True once the right arrow has navigated away, which silences the old timer's onFinish.
     */
    private boolean skipped = false;
    /**
     * Remaining milliseconds captured on each tick; it stays 0 until the first tick runs, and
     * resume reads it.
     */
    private long remainingMillis = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = PainEnt03.title1;
        description = PainEnt03.desc1;
        imageUrl = PainEnt03.gif1;
        videoUrl = PainEnt03.video1;
        // The second exercise's title, spoken after the pause cue when this exercise ends or is
        // skipped.
        instruction = PainEnt03.title2;
        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(title);
        gifView = view.findViewById(R.id.gifImageView);


        Glide
                .with(this)
                .load(imageUrl)
                .into(gifView);

        // The info listener passes these values captured at creation time as the DetailActCls
        // extras.
        String titleFinal = title;
        String descFinal = description;
        String urlFinal = imageUrl;
        String videoFinal = videoUrl;

        ImageView ej1 = view.findViewById(R.id.ejer1);
        ej1.setImageResource(R.drawable.ic_tool_8);
        // Height is set in pixels through the existing LayoutParams, so the effect depends on
        // density.
        ej1.getLayoutParams().height = 100;
        ej1.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);



        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Details pause the countdown as well as the GIF; returning leaves both stopped
                // until resume is pressed.
                gifView.stopAnimation();
                paused = true;//Pausar temporalemte
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleFinal);
                intent.putExtra("desc", descFinal);
                intent.putExtra("gif", urlFinal);
                intent.putExtra("video", videoFinal);
                ExerciseTimerFragment.this.startActivity(intent);

            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        String sec = PainEnt03.exerciseSeconds;

        // Throws NumberFormatException for non-numeric text; zero would later divide by zero when
        // computing progress.
        durationSeconds = Integer.parseInt(sec);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Continue from where the last tick left off, e.g. 8,400 ms remaining restarts as
                // an 8,400 ms countdown instead of the full length.
                long duration = remainingMillis;

                // Cancelling the previous timer keeps only one timer writing to the text and bar.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Flags are polled rather than pushed, so one more tick interval may pass
                        // before the timer actually stops.
                        if (paused || skipped) {
                            this.cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // The integer result is the percent remaining: with 45 seconds the divisor
                        // is 450, and 9,000 ms left yields 20.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A pause or skip within the final interval cancels the transition.
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                timer.start();

                // Speech runs only when "voz" is true, defaulting to true when unset.
                if (preferences.getBoolean("voz", true)) {
                    String out = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(out);
                }


            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String out = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(out);
                }
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On this first screen the left arrow acts like pause: it stops the GIF, speaks
                // the pause cue and sets only paused, with no navigation.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String out = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(out);
                }
                paused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip to next exercise
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String out = getResources().getString(R.string.pausa) + instruction;
                    speechHelper.speak(out);
                }
                // Skipping forward lands on the same ExercisePauseFragmentB that a finished
                // countdown shows.
                showFragment(new ExercisePauseFragmentB());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking value drains the bar from the mirrored side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);


        // Speech must be set up before any handler or the finish path calls speak.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());


        // Converts seconds to milliseconds, e.g. 45 becomes 45,000, for the first countdown of
        // this view.
        long duration = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    this.cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onExerciseFinished();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Runs only when the countdown ends with neither flag set. It zeroes the bar, optionally beeps
     * when "pito" is true, optionally announces the next exercise when "voz" is true, and then
     * replaces the screen.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);
        // Handle exercise finished event
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String out = getResources().getString(R.string.pausa) + instruction;
            speechHelper.speak(out);
        }
        showFragment(new ExercisePauseFragmentB());
    }


    /**
     * Setting paused here means the countdown stays halted after the fragment returns to the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Only the animation resumes on start; the timer waits for the resume button.
     */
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
     * Swaps the given fragment into R.id.content_main; the commit is applied asynchronously by the
     * fragment manager.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
