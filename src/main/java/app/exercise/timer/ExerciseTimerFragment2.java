/*
 * Runs the exercise8 step of EstMusc01 with the same layout and flow as ExerciseTimerFragment. The
 * left arrow leads to ExercisePauseFragment2, while the right arrow and the end of the countdown
 * lead to ExercisePauseFragment3. onCreateView wires the buttons and starts a countdown of
 * exerciseSeconds. Pause, info and the arrows only raise the paused and skipped flags, and
 * whichever countdown is running cancels itself on its next tick. continue cancels the stored
 * countdown and builds a new one from remainingMillis.
 */
package app.exercise.timer;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.pause.ExercisePauseFragment2;
import app.pause.ExercisePauseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.EstMusc01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Fragment whose fields are shared by its click listeners and countdown callbacks, all running on
 * the main thread.
 */
public class ExerciseTimerFragment2 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Exercise length in seconds, read from EstMusc01.exerciseSeconds; the progress formula
     * divides by ten times it.
     */
    private int seconds;
    private SharedPreferences preferences;
    private SpeechHelper speech = null;
    /**
     * paused is raised by pause, info, the arrows and onPause; skipped only by the arrows.
     * continue is the only place both are lowered.
     */
    private boolean paused = false,skipped = false;
    /**
     * Kept so continue or a second onCreateView can cancel the current countdown before starting
     * another.
     */
    private TickCountdownTimer timer;
    String title,description,gifUrl,videoUrl,spokenText;
    /**
     * Zero until the first tick; afterwards the time left at the latest tick.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                   final ViewGroup container, Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = EstMusc01.exercise8Title;
        description = EstMusc01.exercise8Desc;
        gifUrl = EstMusc01.gif8Url;
        videoUrl = EstMusc01.video8Url;
        // The next exercise's title, spoken when moving forward.
        spokenText = EstMusc01.exercise9Title;

        final TextView titulo = (TextView) vista.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = vista.findViewById(R.id.gifImageView);
        // The same URL is passed on to the detail screen under "gif".
        Glide.with(this).load(gifUrl).into(gifView);

        final String titleText = title;
        final String descText = description;
        final String gifText = gifUrl;
        final String videoText = videoUrl;

        // Marks the position with the ic_tool_8 icon in the ejer8 view, at a height of 100 pixels
        // set just below.
        ImageView ejer = (ImageView) vista.findViewById(R.id.ejer8);
        int layoutId = R.drawable.ic_tool_8;
        ejer.setImageResource(layoutId);

        ViewGroup.LayoutParams parametros1 = ejer.getLayoutParams();
        parametros1.height = 100;

        LinearLayout info = (LinearLayout) vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving for the detail screen pauses both the GIF and the countdown; continue is
                // needed afterwards to resume.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifText);
                intent.putExtra("video", videoText);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A value that is not an integer string throws NumberFormatException here.
        seconds = Integer.parseInt(EstMusc01.exerciseSeconds);

        ImageView continuar = (ImageView) vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Cancels the earlier countdown, which may not have ticked since the pause. With
                // both flags now false it would otherwise run in parallel and could call
                // onCountdownFinished a second time.
                if (timer != null) {
                    timer.cancel();
                }
                // Length is remainingMillis, so resuming after 12000 ms were left restarts a 12000
                // ms countdown.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    // A raised flag makes this countdown cancel itself instead of drawing.
                    if (paused||skipped){
                        cancel();
                    } else {
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a percentage of the exercise time
                        int progress = (int) (millisUntilFinished / (seconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                    }

                    @Override
                    public void onFinish() {
                        // Skips the transition when the screen was paused or left.
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();

                // Says the resume prompt only when "voz" is true or unset.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speech.speak(text);
                }
            }
        });

        ImageView pausa = (ImageView) vista.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored countdown is not cancelled directly; the flag stops it at its next
                // tick.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speech.speak(text);
                }
                paused = true;
            }
        });

        ImageView left = (ImageView) vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first keeps the running countdown from drawing or navigating
                // after the replace below.
                paused = true;
                skipped = true;
                // Speak this exercise title in Pause
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Speaks this exercise's title, because the backward target precedes it.
                    speech.speak(text + title);
                }
                // Backward destination; forward paths use ExercisePauseFragment3.
                showFragment(new ExercisePauseFragment2());
            }
        });

        ImageView right = (ImageView) vista.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                // Speak next exercise title in Pause
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speech.speak(text + spokenText);
                }
                // Forward by hand: same target and announcement as the natural end, without the
                // alert.
                showFragment(new ExercisePauseFragment3());
            }
        });

        // Init view
        progressBar = vista.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite end.
        progressBar.setRotation(180);
        timerText = (TextView) vista.findViewById(R.id.timer);

        speech = new SpeechHelper();
        // Initialised before the first countdown starts, so onCountdownFinished always finds it
        // ready.
        speech.init(getContext());

        // Init Start
        if (timer != null) {
            // Only a second onCreateView on the same instance finds a countdown here; cancelling
            // it first avoids two countdowns writing to the new views.
            timer.cancel();
        }
        // Full-length countdown with a 100 ms step, e.g. seconds 45 gives 45000 ms.
        timer = new TickCountdownTimer(seconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused||skipped){
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the exercise time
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
                onCountdownFinished();
            }
        };
        timer.start();

        return vista;
    }

    private void onCountdownFinished() {
        // Clears any leftover value from the last tick.
        progressBar.setProgress(0);
        // Play alert sound
        if (preferences.getBoolean("pito", true)) {
            // "pito" defaults to true, so the alert plays unless it is stored as false.
            AlertSound.playAlert(getContext());
        }

        // Speak next exercise title in Pause
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            speech.speak(text + spokenText);
        }

        // Forward target after the countdown runs out.
        showFragment(new ExercisePauseFragment3());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen pauses the countdown; onStart does not lower the flag.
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

    public void showFragment(Fragment destiny) {
        // Replaces whatever occupies content_main without a back-stack entry; the commit takes
        // effect asynchronously.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, destiny);
        fragmentTransaction.commit();
    }

}
