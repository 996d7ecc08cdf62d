/*
 * Shows a rest countdown before the exercise described by the exercise02 fields of WaEnt08, then
 * replaces itself with ExerciseTimerFragmentTwo. onCreateView loads the GIF, wires the buttons and
 * starts a TickCountdownTimer whose ticks write the seconds text, the progress bar and
 * remainingMillis. The paused and skipped flags are shared by the click handlers, onPause and the
 * timers: setting either makes the running timer cancel itself on its next tick and makes its
 * onFinish do nothing. Continue builds a new timer from remainingMillis, and left and right jump
 * to ExerciseOneFragment or ExerciseTimerFragmentTwo.
 */
package app.exercise.pause23;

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

import app.exercise40.ExerciseOneFragment;
import app.exercise40.ExerciseTimerFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est08.WaEnt08;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * A simple {@link Fragment} subclass.
 */

public class ExercisePauseFragmentA extends Fragment {

    String imageUrl;
    String videoUrl;
    String title;
    /**
     * Title of the exercise before this rest, read aloud when the left button goes back.
     */
    String previousTitle;
    String description;

    private GifImageView gifView;

    /**
     * Rest length in whole seconds; it also scales the progress value, so it must be above zero or
     * the division in onTick throws ArithmeticException.
     */
    private int seconds;

    private TextView timerText;

    private ProgressBar progressBar;

    private SpeechHelper speechHelper = null;
    /**
     * Set by pause, info, left, right and onPause; timers check it on each tick instead of being
     * cancelled directly, so the countdown stops one tick later.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by left and right, which also set paused; it stops a timer that would finish after
     * the replace from loading another fragment. Continue clears it.
     */
    private boolean skipped = false;
    /**
     * Last remaining time stored by an unpaused tick; continue restarts from this, so the time
     * between that tick and the pause is counted again.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;

    public ExercisePauseFragmentA() {
        // Required empty public constructor
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous title is exercise01 while the shown exercise is exercise02; the other pause
        // fragments shift both by one.
        previousTitle = WaEnt08.exercise01Title;

        title = WaEnt08.exercise02Title;
        description = WaEnt08.exercise02Desc;
        imageUrl = WaEnt08.exercise02Gif;
        videoUrl = WaEnt08.exercise02Video;

        TextView titulo = view.findViewById(R.id.titulo);

        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(imageUrl).into(gifView);

        //numeroEjercicio

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        // SRC_IN tints only the icon's drawn pixels; the height is in pixels and is set before the
        // first layout pass.
        ejer2.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), zalvalin.backpainreliefexercises.straightposture.R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        // Final copies captured by the info listener, holding the values set above.
        final String titleText = title;
        final String descriptionText = description;
        final String imageUrlText = imageUrl;
        final String videoUrlText = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){

                // Opening the detail screen also pauses the countdown; only the continue button
                // resumes it.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", imageUrlText);
                intent.putExtra("video", videoUrlText);
                startActivity(intent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if restSeconds is not plain integer text.
        seconds = Integer.parseInt(WaEnt08.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite end as its value drops.
        progressBar.setRotation(180);

        timerText = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Full rest length in milliseconds, e.g. 30 seconds gives 30000.
        long milliseconds = seconds * 1000;

        ImageView pause = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the flag is set; the timer cancels itself on its next tick and
                // remainingMillis keeps the value continue resumes from.
                paused = true;

                if (preferences.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(message);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are set before the replace, so the running timer neither updates
                // views nor loads a second fragment.
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }

                loadFragment(new ExerciseOneFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    // The right button announces this exercise and skips the remaining rest.
                    speechHelper.speak(title);
                }

                loadFragment(new ExerciseTimerFragmentTwo());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(snWeiter);
                }

                // Clearing both flags lets the new timer's ticks run; the old timer is cancelled
                // so two timers never write remainingMillis at once.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // Unlike the first timer's finish, this path plays no alert, speaks
                        // nothing and leaves the bar at its last tick's value.
                        loadFragment(new ExerciseTimerFragmentTwo());
                    }
                };
                timer.start();

            }
        });

        // timer is null on a new instance; the check covers onCreateView running again on the same
        // instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(milliseconds, 100)                {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    // Integer division truncates, so 4900 ms left shows "4".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of rest left: with seconds = 20 and 5000 ms left, 5000 / 200 = 25;
                    // at the full 20000 ms it is 100.
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // The alert and the announcement are each skipped when their preference is false;
                // both default to true.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }

                // The last tick can leave a small nonzero value, so the bar is cleared before
                // leaving.
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFragmentTwo());
            }
        };
        timer.start();

        return view;
    }

    // Lifecycle callback: stops the animation and halts the countdown.
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The timer sees this flag and cancels on its next tick; onStart does not clear it, so
        // after returning the countdown stays stopped until continue is tapped.
        paused = true;
    }

    // Lifecycle callback: restarts the animation.
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here, not the countdown.
        gifView.startAnimation();
    }

    // Lifecycle callback: stops the animation.
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever is in content_main of the parent fragment manager; with no addToBackStack,
     * back does not return to this rest screen, and commit applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, fragment);
        transaction.commit();
    }
}
