/*
 * Drives the rest interval before the exercise stored in the exercise04 fields of WaEnt08, and
 * afterwards replaces itself with ExerciseFourFragment. onCreateView loads the GIF, highlights the
 * ejer4 indicator, attaches the button listeners and starts a TickCountdownTimer whose ticks
 * refresh the seconds text, progress bar and remainingMillis. Handlers, onPause and timers
 * coordinate through the paused and skipped flags: once either is set, the current timer cancels
 * at its next tick and its onFinish returns without navigating. Continue resumes with a new timer
 * from remainingMillis; left goes back to ExerciseTimerFragmentThree and right jumps to
 * ExerciseFourFragment.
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

import app.exercise40.ExerciseTimerFragmentThree;
import app.exercise40.ExerciseFourFragment;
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

public class ExercisePauseFragmentC extends Fragment {

    String imageUrl;
    String videoUrl;
    String title;
    /**
     * Title of exercise03, read out when the left button goes back.
     */
    String previousTitle;
    String description;

    private GifImageView gifView;

    /**
     * Rest length in seconds; a zero value makes the progress division throw ArithmeticException.
     */
    private int seconds;

    private TextView timerText;

    private ProgressBar progressBar;

    private SpeechHelper speechHelper = null;
    /**
     * Every timer checks this on each tick and in onFinish; pause, info, left, right and onPause
     * set it, and continue alone clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set when left or right has already navigated away, so a late finish from the timer loads
     * nothing.
     */
    private boolean skipped = false;
    /**
     * Updated by every unpaused tick and used by continue as the new duration; up to one tick of
     * time is counted twice after a resume.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;

    public ExercisePauseFragmentC() {
        // Required empty public constructor
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous title is exercise03 and the shown exercise is exercise04.
        previousTitle = WaEnt08.exercise03Title;

        title = WaEnt08.exercise04Title;
        description = WaEnt08.exercise04Desc;
        imageUrl = WaEnt08.exercise04Gif;
        videoUrl = WaEnt08.exercise04Video;

        TextView titulo = view.findViewById(R.id.titulo);

        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(imageUrl).into(gifView);

        //numeroEjercicio

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        // SRC_IN applies the colour only where the icon is drawn; height 100 is in pixels and
        // takes effect at the first layout.
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        // Final copies for the info listener, holding the values loaded above.
        final String titleText = title;
        final String descriptionText = description;
        final String imageUrlText = imageUrl;
        final String videoUrlText = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){

                // Viewing details pauses the countdown; it resumes only through continue.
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

        // Integer.parseInt fails with NumberFormatException on non-integer restSeconds.
        seconds = Integer.parseInt(WaEnt08.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty toward the opposite side as time runs down.
        progressBar.setRotation(180);

        timerText = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Total rest in milliseconds, e.g. 15 seconds gives 15000.
        long milliseconds = seconds * 1000;

        ImageView pause = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The timer stops itself on its next tick once this is set; remainingMillis keeps
                // the resume point.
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
                // Setting both flags first means the running timer neither updates views nor
                // navigates again.
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }

                loadFragment(new ExerciseTimerFragmentThree());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    // Speaks this exercise's title and skips the rest of the pause.
                    speechHelper.speak(title);
                }

                loadFragment(new ExerciseFourFragment());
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

                // Flags are reset so the new timer's ticks run, and the old timer is cancelled so
                // only one updates remainingMillis.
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
                        // No alert, no spoken title and no bar reset happen on this path, unlike
                        // the first timer's finish.
                        loadFragment(new ExerciseFourFragment());
                    }
                };
                timer.start();

            }
        });

        // Null for a new instance; the check handles onCreateView running again on this instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(milliseconds, 100)                {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    // Division truncates, so 2500 ms left shows "2".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of rest left: with seconds = 10 and 2500 ms left, 2500 / 100 = 25;
                    // at the full 10000 ms it is 100.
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
                // The alert and announcement each run unless their preference is false; both
                // default to true.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }

                // The final tick may leave a small value, so the bar is set to zero before moving
                // on.
                progressBar.setProgress(0);
                loadFragment(new ExerciseFourFragment());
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
        // The timer cancels on its next tick; onStart does not reset this, so the countdown stays
        // stopped until continue.
        paused = true;
    }

    // Lifecycle callback: restarts the animation.
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here.
        gifView.startAnimation();
    }

    // Lifecycle callback: stops the animation.
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the content_main container in the parent fragment manager, with no back stack entry,
     * so back does not reopen this pause; commit is applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
