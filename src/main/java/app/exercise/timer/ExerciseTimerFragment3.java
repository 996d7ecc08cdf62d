/*
 * Runs the exercise9 step of EstMusc01: title and GIF on screen, detail data for the info screen,
 * and exercise10's title as the forward announcement. The left arrow goes to
 * ExercisePauseFragment3, while the right arrow and the end of the countdown go to
 * ExercisePauseFragment. onCreateView wires the buttons and starts the first countdown. The
 * handlers only raise the paused and skipped flags, which stop each countdown at its next tick.
 * continue lowers both flags, cancels the countdown held in timer and starts a new one from
 * remainingMillis.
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

import app.pause.ExercisePauseFragment;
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
 * Fragment whose fields are read and written by its listeners and countdown callbacks on the main
 * thread.
 */
public class ExerciseTimerFragment3 extends Fragment {

    /**
     * Holds the whole seconds left, truncated: 9900 ms shows 9.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Its animation is started by continue and onStart and stopped by pause, info, onPause and
     * onStop.
     */
    private GifImageView gifView;
    private int seconds;
    private SharedPreferences preferences;
    private SpeechHelper speech = null;
    /**
     * Set by the handlers instead of cancelling the timer directly; the countdown reads them on
     * every tick and in onFinish.
     */
    private boolean paused = false,skipped = false;
    private TickCountdownTimer timer;
    String title,description,gifUrl,videoUrl,spokenText;
    /**
     * Restored only by continue; a pause keeps whatever the last tick stored.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                   final ViewGroup container, Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = EstMusc01.exercise9Title;
        description = EstMusc01.exercise9Desc;
        gifUrl = EstMusc01.gif9Url;
        videoUrl = EstMusc01.video9Url;
        // Forward announcement text: the next exercise's title.
        spokenText = EstMusc01.exercise10Title;

        final TextView titulo = (TextView) vista.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        final String titleText = title;
        final String descText = description;
        final String gifText = gifUrl;
        final String videoText = videoUrl;

        // The ejer9 view gets the ic_tool_8 icon and, just below, a 100-pixel height applied at
        // its first layout.
        ImageView ejer = (ImageView) vista.findViewById(R.id.ejer9);
        int layoutId = R.drawable.ic_tool_8;
        ejer.setImageResource(layoutId);

        ViewGroup.LayoutParams parametros1 = ejer.getLayoutParams();
        parametros1.height = 100;

        LinearLayout info = (LinearLayout) vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Sets the flag so the countdown stops while the detail screen is shown.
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
        // Must parse as an integer; otherwise NumberFormatException is thrown while the view is
        // being built.
        seconds = Integer.parseInt(EstMusc01.exerciseSeconds);

        ImageView continuar = (ImageView) vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Lowered before the new countdown starts, or its first tick would cancel it.
                paused = false;
                skipped = false;
                // Stops the previous countdown even if it has not yet ticked since the pause. Left
                // running with the flags lowered, it would draw over the new one and could trigger
                // the transition twice.
                if (timer != null) {
                    timer.cancel();
                }
                // Length taken from the last tick; e.g. paused with 8200 ms left, continue runs an
                // 8200 ms countdown.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused||skipped){
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the exercise time
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            // Updated after drawing, so continue resumes from the value last
                            // shown.
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // No transition once paused or skipped.
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();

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
                // Stops only the GIF; the countdown notices the flag on its next tick.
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
                paused = true;
                // Setting skipped keeps the running countdown's onFinish from navigating after this
                // screen is replaced.
                skipped = true;
                // Speak this exercise title in Pause
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Announces this exercise's own title for the backward move.
                    speech.speak(text + title);
                }
                // Backward target; forward moves go to ExercisePauseFragment.
                showFragment(new ExercisePauseFragment3());
            }
        });

        ImageView right = (ImageView) vista.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags keep the countdown from ticking on or navigating after the replace
                // below.
                skipped = true;
                // Speak next exercise title in Pause
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speech.speak(text + spokenText);
                }
                // Manual forward move to the same screen the countdown reaches, with no alert.
                showFragment(new ExercisePauseFragment());
            }
        });

        // Init view
        progressBar = vista.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain toward the other end.
        progressBar.setRotation(180);
        timerText = (TextView) vista.findViewById(R.id.timer);

        speech = new SpeechHelper();
        // Must be initialised before onCountdownFinished or a button can call speak.
        speech.init(getContext());

        // Init Start
        if (timer != null) {
            // Cancels a countdown left from an earlier onCreateView on this instance, so only one
            // writes to the views.
            timer.cancel();
        }
        // Full-length countdown: seconds 60 gives 60000 ms in 100 ms steps.
        timer = new TickCountdownTimer(seconds * 1000,100) {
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
        // Zeroes the bar because the last tick may leave a small value.
        progressBar.setProgress(0);
        // Play alert sound
        if (preferences.getBoolean("pito", true)) {
            // Plays the alert only when "pito" is true or unset.
            AlertSound.playAlert(getContext());
        }

        // Speak next exercise title in Pause
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            speech.speak(text + spokenText);
        }

        // Forward target after the time runs out.
        showFragment(new ExercisePauseFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The countdown stops at its next tick while hidden and stays stopped after onStart until
        // continue is pressed.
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
        // Replaces content_main through the parent's fragment manager with no back-stack entry;
        // commit only schedules the swap.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, destiny);
        fragmentTransaction.commit();
    }

}
