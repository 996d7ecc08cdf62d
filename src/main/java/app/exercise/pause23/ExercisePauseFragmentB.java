/*
 * Runs the rest period before the exercise held in the exercise03 fields of WaEnt08, counting down
 * restSeconds and then swapping in ExerciseTimerFragmentThree. All setup happens in onCreateView:
 * GIF loading, the ejer3 indicator, button listeners and a TickCountdownTimer that updates the
 * seconds text, progress bar and remainingMillis every tick. The paused and skipped flags link the
 * handlers, onPause and the timers: once either is set, the running timer cancels itself on its
 * next tick and its onFinish returns early. Continue starts a fresh timer from remainingMillis;
 * left returns to ExerciseTimerFragmentTwo and right skips ahead to ExerciseTimerFragmentThree.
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

import app.exercise40.ExerciseTimerFragmentTwo;
import app.exercise40.ExerciseTimerFragmentThree;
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

public class ExercisePauseFragmentB extends Fragment {

    String imageUrl;
    String videoUrl;
    String title;
    /**
     * Title of exercise02, spoken when the left button returns to it.
     */
    String previousTitle;
    String description;

    private GifImageView gifView;

    /**
     * Whole seconds of rest; any value of zero makes the progress division throw
     * ArithmeticException.
     */
    private int seconds;

    private TextView timerText;

    private ProgressBar progressBar;

    private SpeechHelper speechHelper = null;
    /**
     * Polled by each timer tick and onFinish; pause, info, left, right and onPause set it, and
     * only continue clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that left or right already replaced this fragment, so a timer finishing later does not
     * load another one.
     */
    private boolean skipped = false;
    /**
     * Written by each unpaused tick and read by continue; the time between the last tick and the
     * pause is counted again on resume.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;

    public ExercisePauseFragmentB() {
        // Required empty public constructor
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous title comes from exercise02, the shown exercise from exercise03.
        previousTitle = WaEnt08.exercise02Title;

        title = WaEnt08.exercise03Title;
        description = WaEnt08.exercise03Desc;
        imageUrl = WaEnt08.exercise03Gif;
        videoUrl = WaEnt08.exercise03Video;

        TextView titulo = view.findViewById(R.id.titulo);

        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(imageUrl).into(gifView);

        //numeroEjercicio

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        // The tint with SRC_IN colours only the icon's opaque pixels; the 100 height is in pixels.
        ejer3.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), zalvalin.backpainreliefexercises.straightposture.R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // Final copies used inside the info listener, fixed at the values set above.
        final String titleText = title;
        final String descriptionText = description;
        final String imageUrlText = imageUrl;
        final String videoUrlText = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){

                // The detail screen pauses the countdown; returning does not resume it until
                // continue is tapped.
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

        // NumberFormatException is thrown here if restSeconds is not integer text.
        seconds = Integer.parseInt(WaEnt08.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped by 180 degrees so the bar shrinks toward the opposite end as time runs out.
        progressBar.setRotation(180);

        timerText = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Rest length in milliseconds, e.g. 45 seconds gives 45000.
        long milliseconds = seconds * 1000;

        ImageView pause = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Setting the flag is enough: the timer cancels itself on the next tick, leaving
                // remainingMillis for continue.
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
                // Setting both flags before the replace keeps the running timer from touching
                // views or loading a fragment on finish.
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                loadFragment(new ExerciseTimerFragmentTwo());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    // Announces this exercise and skips the rest of the pause.
                    speechHelper.speak(title);
                }

                loadFragment(new ExerciseTimerFragmentThree());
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

                // Flags are cleared before the new timer starts, and any old timer is cancelled so
                // only one writes remainingMillis.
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
                        // This finish loads the next fragment directly, without the alert, the
                        // announcement or clearing the bar.
                        loadFragment(new ExerciseTimerFragmentThree());
                    }
                };
                timer.start();

            }
        });

        // Null for a fresh instance; the check matters if onCreateView runs again on this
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
                    // Truncating division, so 9999 ms left shows "9".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of rest left: with seconds = 40 and 10000 ms left, 10000 / 400 = 25;
                    // at the full 40000 ms it is 100.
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
                // Each of the alert and the spoken title runs unless its preference is false; both
                // default to true.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }

                // Cleared because the last tick may stop short of zero.
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFragmentThree());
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
        // The running timer cancels on its next tick; onStart leaves this flag set, so the
        // countdown waits for continue after the screen returns.
        paused = true;
    }

    // Lifecycle callback: restarts the animation.
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF, not the countdown.
        gifView.startAnimation();
    }

    // Lifecycle callback: stops the animation.
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the content_main container in the parent fragment manager without adding to the
     * back stack, so back skips this screen; commit runs the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, fragment);
        transaction.commit();
    }
}
