/*
 * Shows a rest screen before the exercise stored in CoolEnt09 slot 13. It counts down
 * CoolEnt09.restSeconds and then replaces itself with ExerciseTwoFragment. onCreateView reads the
 * exercise data, wires the buttons and starts a TickCountdownTimer whose onTick updates the text,
 * the progress bar and remainingMillis. The info, pause, left and right buttons and onPause never
 * cancel the timer directly: they set paused or skipped, the timer cancels itself on its next tick
 * after seeing one, and onFinish then returns without navigating. The continue button clears both
 * flags and builds a fresh timer from remainingMillis.
 */
package app.exercise.pause14;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise28.ExerciseOneFragment;
import app.exercise28.ExerciseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseOneFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;
    private int durationSeconds;
    private SpeechHelper speaker = null;

    /**
     * Set by the pause, info, left and right buttons and by onPause; only the continue button
     * clears it.
     */
    private boolean paused = false;
    /**
     * Set only by left and right, so a countdown still running does not navigate a second time
     * after one of them has already replaced this fragment.
     */
    private boolean skipped = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick; stays 0 until a tick has run, so a resume
     * before that starts a zero-length timer.
     */
    private long remainingMillis = 0;
    private TickCountdownTimer timer = null;

    String title, description, gifUrl, videoUrl, previousTitle;

    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 12 is the exercise the left button returns to; only its title is used, as the
        // spoken cue.
        previousTitle = CoolEnt09.exerciseTitle12;
        title = CoolEnt09.exerciseTitle13;
        description = CoolEnt09.exerciseDesc13;
        gifUrl = CoolEnt09.exerciseGif13;
        videoUrl = CoolEnt09.exerciseVideo13;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView iconView = view.findViewById(R.id.ejer13);
        iconView.setImageResource(R.drawable.ic_ejercicios);
        iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Set before the view is attached, so the first layout pass uses this 100 px height.
        iconView.getLayoutParams().height = 100;

        // These copies fix the values the info intent carries at the time the view is built.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The countdown stays stopped after DetailActCls closes: onPause sets the flag
                // again and onStart restarts only the GIF, so the user resumes with the continue
                // button.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);

                startActivity(intent);
            }
        });

        TextView readyLabel = view.findViewById(R.id.textPausa);
        readyLabel.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // restSeconds must parse to a positive int: parseInt throws on non-numeric text, and 0
        // would make the progress divisor below zero.
        durationSeconds = Integer.parseInt(CoolEnt09.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the direction in which the bar fills as progress falls
        // toward 0.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Seconds times 1000 in int arithmetic, e.g. 15 s gives 15000 ms.
        long startTime = durationSeconds * 1000;

        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The timer is not cancelled here; its onTick sees the flag within the 100 ms
                // interval and calls cancel, leaving remainingMillis at the last unpaused value.
                paused = true;

                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    speaker.speak(msg);
                }
            }
        });

        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String message = previousTitle;
                    speaker.speak(message);
                }
                // Replaces the fragment while the timer may still be live; the flags set above
                // keep its callbacks from acting.
                navigateTo(new ExerciseOneFragment());
            }
        });

        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String message = title;
                    speaker.speak(message);
                }
                navigateTo(new ExerciseTwoFragment());
            }
        });

        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    speaker.speak(msg);
                }

                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Cancelling the old timer first keeps two countdowns from both writing to the
                // views and to remainingMillis.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the last saved remainder with the same 100 ms interval; unlike the
                // first timer, its onFinish neither beeps nor speaks before moving to
                // ExerciseTwoFragment.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        navigateTo(new ExerciseTwoFragment());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percent of the full rest: with 20 s the divisor
                            // is 200, so 20000 ms gives 100, 9950 ms gives 49 and anything under
                            // 200 ms gives 0.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();
            }
        });

        // Rest countdown; when it ends, beeps, announces the exercise and moves on.
        timer = new TickCountdownTimer(startTime, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    String message = title;
                    speaker.speak(message);
                }

                // Sets the bar to 0 explicitly, since the last tick can leave a small positive
                // value.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTwoFragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        return view;
    }

    

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Makes the live timer cancel itself on its next tick, so the countdown does not finish
        // while the fragment is paused; it continues only through the continue button.
        paused = true;
    }

    

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown is not restarted here.
        gifView.startAnimation();
    }

    

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    

    /**
     * Swaps the given fragment into R.id.content_main through the parent fragment manager; commit
     * schedules the change, and the transaction is not added to the back stack.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
