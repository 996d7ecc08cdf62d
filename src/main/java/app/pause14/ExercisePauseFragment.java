/*
 * Runs a rest countdown. It fills the title and looping GIF from the title10, desc10, gif10 and
 * video10 fields of M07Act and takes its length from M07Act.restSeconds. A TickCountdownTimer
 * ticking every 100 ms updates the seconds text, the progress bar and remainingMillis. The pause,
 * info and skip buttons and onPause only set pausedFlag or skipFlag, and the running timer cancels
 * itself on its next tick when it sees them. The continue button clears both flags and starts a
 * fresh timer from remainingMillis. When a countdown finishes unpaused, or the right button is
 * pressed, the screen is replaced by ExerciseTimerFragmentB; the left button goes to
 * ExerciseFragmentThree.
 */
package app.pause14;

import app.exercise3.ExerciseFragmentThree;
import app.exercise3.ExerciseTimerFragmentB;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment extends Fragment {

    private TextView timerText;
    /**
     * Rest length in whole seconds, parsed from M07Act.restSeconds; also the base for the progress
     * percentage.
     */
    private int durationSeconds;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    /**
     * Default shared preferences: the "voz" key gates spoken prompts and "pito" gates the
     * finishing beep, and both count as on when absent.
     */
    private SharedPreferences prefs;

    /**
     * Spoken when the left button goes back.
     */
    String previousTitle;
    /**
     * Read by both timers on each tick and at finish. Pause, info, skip and onPause set it, and
     * only the continue button clears it.
     */
    private boolean pausedFlag = false;
    /**
     * Holds the current countdown so that a new one can cancel it first.
     */
    private TickCountdownTimer timer;
    /**
     * Set by the left and right buttons so that a timer still alive after navigation neither
     * updates the views nor navigates a second time.
     */
    private boolean skipFlag = false;
    /**
     * The time left as of the last unpaused tick. The continue button resumes from it, so time
     * spent paused is not counted.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;

    String exerciseTitle;
    String exerciseDesc;
    String gifUrl;
    String videoUrl;

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The values are copied from M07Act statics once, when the view is created.
        previousTitle = M07Act.title9;
        exerciseTitle = M07Act.title10;
        exerciseDesc = M07Act.desc10;
        gifUrl = M07Act.gif10;
        videoUrl = M07Act.video10;
        // Find views
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(exerciseTitle);


        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads gifUrl asynchronously into the view; the lifecycle methods below start and
        // stop its animation.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView info = view.findViewById(R.id.ejer10);
        info.setImageResource(R.drawable.ic_ejercicios);
        info.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = info.getLayoutParams();
        params.height = 100; // Set the desired height in pixels

        // Local copies that the anonymous click listener can capture; they keep the values the
        // fields had at this point.
        String t = exerciseTitle;
        String d = exerciseDesc;
        String g = gifUrl;
        String v = videoUrl;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifView.stopAnimation();
                pausedFlag = true;

                // Opens the detail screen with the exercise data under the "titulo", "desc", "gif"
                // and "video" extras. On return the countdown stays stopped, because onResume does
                // not clear pausedFlag.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", t);
                intent.putExtra("desc", d);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Initialize SharedPreferences
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // restSeconds must hold a plain integer string, or parseInt throws NumberFormatException.
        durationSeconds = Integer.parseInt(M07Act.restSeconds);

        // Find ProgressBar view
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so it empties toward the other end as progress
        // falls.
        progressBar.setRotation(180);
        // Find the timerText TextView
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());


        // For example, restSeconds "30" gives 30000 ms.
        long durationMillis = durationSeconds * 1000;


        // Find the pausa ImageView
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The timer is not cancelled here. Its next onTick sees the flag and cancels
                // itself, and onFinish also returns early while the flag is set.
                pausedFlag = true;

                if (prefs.getBoolean("voz", true)){
                    String s_pausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(s_pausa);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so the old timer cannot touch the views or
                // replace the fragment again.
                pausedFlag = true;
                skipFlag = true;
                if (prefs.getBoolean("voz", true)){
                    speaker.speak(previousTitle);
                }

                replaceFragment(new ExerciseFragmentThree());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausedFlag = true;
                skipFlag = true;

                if (prefs.getBoolean("voz", true)){
                    // Announces the title of this screen's exercise before opening
                    // ExerciseTimerFragmentB.
                    speaker.speak(exerciseTitle);
                }

                replaceFragment(new ExerciseTimerFragmentB());

            }
        });

        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks first, then restarts the GIF and clears both flags before the new timer
                // is built, so that its first tick is not cancelled.
                if (prefs.getBoolean("voz", true)){
                    String s_continuar = getResources().getString(R.string.sn_weiter);
                    speaker.speak(s_continuar);
                }

                gifView.startAnimation();
                pausedFlag = false;
                skipFlag = false;

                // Only unpaused ticks update remainingMillis, so this is the time that was left
                // when the last countdown stopped.
                long timerDuration = remainingMillis;
                // Start the countdown timer again with the provided remaining duration


                if (timer != null) {
                    // Cancelling the previous timer keeps two countdowns from driving the same
                    // views if continue is pressed while one is still running.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timerDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Update the progress bar to reflect the remaining duration
                        if (pausedFlag || skipFlag) {
                            // If paused, cancel the timer and exit the onTick() method
                            cancel();
                            return;
                        }

                        long countdownSeconds = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(countdownSeconds));

                        // Calculate the progress as a percentage of the remaining duration
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        // Gives the percent of the full rest still left. For example, with
                        // durationSeconds 30 and 12000 ms left, 12000 / 300 = 40.
                        progressBar.setProgress(progress);

                        // Store the remaining duration
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (pausedFlag || skipFlag) {
                            return;
                        }
                        // Timer finished

                        Fragment fragment = new ExerciseTimerFragmentB();
                        // Unlike the first countdown, a resumed one moves on without the beep, the
                        // spoken title or a reset of the bar.
                        replaceFragment(fragment);
                    }
                };
                timer.start();
            }
        });

        // timer is null on a fresh instance. The check matters if the view is created again for
        // the same fragment, so an old countdown does not keep running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Update the progress bar to reflect the remaining duration
                if (pausedFlag || skipFlag) {
                    // If paused, cancel the timer and exit the onTick() method
                    cancel();
                    return;
                }

                // Integer division truncates, so 12345 ms left shows "12".
                long countdownSeconds = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(countdownSeconds));

                // Calculate the progress as a percentage of the remaining duration
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);

                // Store the remaining duration
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (pausedFlag || skipFlag) {
                    return;
                }
                // Timer finished

                if (prefs.getBoolean("pito", true)){
                    // The beep and the spoken title each play only when their preference is on,
                    // and both default to on.
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)){
                    speaker.speak(exerciseTitle);
                }

                // Clears the bar before leaving, because the last tick may have stopped above
                // zero.
                progressBar.setProgress(0);
                Fragment fragment = new ExerciseTimerFragmentB();
                replaceFragment(fragment);
            }
        };
        timer.start();


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the GifImageView
        gifView.stopAnimation();
        // Only the flag is set here; the running timer cancels itself on its next tick.
        pausedFlag = true;

    }

    @Override
    public void onResume() {
        // Restarts only the GIF and leaves pausedFlag set, so the countdown resumes only through
        // the continue button.
        super.onResume();
        // Resume the GifImageView
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        // Stops the GIF without touching the flags or the timer.
        super.onStop();
        // Stop the GifImageView
        gifView.stopAnimation();

    }



    /**
     * Swaps the fragment in content_main through the parent manager. The transaction is not added
     * to the back stack, and commit schedules it rather than running it at once.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }




}
