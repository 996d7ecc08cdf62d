/*
 * Drives the tenth exercise's countdown screen. Exercise data comes from the title10, desc10,
 * gif10 and video10 fields of PainEnt03, and the next exercise's title comes from title11. A timer
 * starts as soon as the view is created. Buttons and timers share paused, skipped and
 * remainingMillis, and a running timer cancels itself on the first tick after a flag is set.
 * Resume replaces it with one starting from the saved time. Left leads to
 * ExercisePauseFragmentTen; right and a natural finish both lead to ExercisePauseFragmentEleven.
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

import exercise.pause2.ExercisePauseFragmentEleven;
import exercise.pause2.ExercisePauseFragmentTen;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerTenFragment extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speechHelper = null;
    private SharedPreferences preferences;
    String title;
    String description;

    String imageUrl;
    private GifImageView gifView;
    String instruction;
    String videoUrl;
    /**
     * Exercise length in seconds; it scales the progress calculation and sets the initial
     * countdown.
     */
    private int durationSeconds;
    /**
     * Read by each tick; once true, that tick cancels the timer, so stopping lags by at most one
     * interval.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrow buttons so a timer that reaches its end afterwards does nothing.
     */
    private boolean skipped = false;
    /**
     * Updated every tick; resume uses it as the new countdown length.
     */
    private long remainingMillis = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = PainEnt03.title10;
        description = PainEnt03.desc10;
        imageUrl = PainEnt03.gif10;
        videoUrl = PainEnt03.video10;
        // The eleventh exercise's title, appended to the pause cue when leaving forward.
        instruction = PainEnt03.title11;
        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(title);
        gifView = view.findViewById(R.id.gifImageView);


        Glide
                .with(this)
                .load(imageUrl)
                .into(gifView);
        // Values as they stood when the view was built; the info listener forwards exactly these.
        String titleFinal = title;
        String descFinal = description;
        String urlFinal = imageUrl;
        String videoFinal = videoUrl;

        ImageView ej10 = view.findViewById(R.id.ejer10);
        ej10.setImageResource(R.drawable.ic_tool_8);
        // A pixel height on the existing LayoutParams, so the displayed size varies with density.
        ej10.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the timer too, and nothing here resumes it on return.
                gifView.stopAnimation();
                paused = true;//Pausar temporalemte
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleFinal);
                intent.putExtra("desc", descFinal);
                intent.putExtra("gif", urlFinal);
                intent.putExtra("video", videoFinal);
                ExerciseTimerTenFragment.this.startActivity(intent);

            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        String sec = PainEnt03.exerciseSeconds;

        // Non-numeric text throws NumberFormatException; a zero here would cause division by zero
        // in the progress step.
        durationSeconds = Integer.parseInt(sec);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Restarts from the last ticked value, e.g. 4,900 ms left gives a 4,900 ms
                // countdown.
                long duration = remainingMillis;
                // Ensures at most one timer is ever updating the views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flag check makes the old timer stop itself; remainingMillis keeps
                        // the value from the tick before.
                        if (paused || skipped) {
                            this.cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of time left: with 20 seconds the divisor is 200, so 10,000 ms
                        // left gives 50.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Keeps a late onFinish from moving on after the user paused or skipped.
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                timer.start();

                // Spoken only while "voz" is true, which is also the default.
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
                // The running timer sees this flag on its next tick and stops there.
                paused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip to previous exercise
                paused = true;
                // Raising both flags before replacing the fragment keeps the old timer from
                // touching views or navigating; the cue speaks this exercise's title.
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String out = getResources().getString(R.string.pausa) + title;
                    speechHelper.speak(out);
                }
                showFragment(new ExercisePauseFragmentTen());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip to next exercise
                paused = true;
                // The forward skip speaks the next title and goes where a finished countdown goes.
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String out = getResources().getString(R.string.pausa) + instruction;
                    speechHelper.speak(out);
                }
                showFragment(new ExercisePauseFragmentEleven());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Mirrored by the rotation, so the bar empties toward the other side as the value drops.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);


        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // Initial length in milliseconds, e.g. 20 seconds gives 20,000.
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
     * Only an uninterrupted onFinish calls this. It clears the bar, beeps if "pito" is true
     * (default true), announces the next exercise if "voz" is true, and then shows
     * ExercisePauseFragmentEleven.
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
        showFragment(new ExercisePauseFragmentEleven());
    }


    /**
     * Any trip to the background leaves the countdown paused until resume is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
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
     * Replacement goes into R.id.content_main and is carried out when the fragment manager runs
     * the committed transaction.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
