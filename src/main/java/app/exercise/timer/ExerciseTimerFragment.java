/*
 * Shows the exercise7 entries of EstMusc01 (title, GIF, detail data) and runs a countdown of
 * EstMusc01.exerciseSeconds on a reversed progress bar. onCreateView registers every button and
 * starts a full-length countdown. The pause, info and arrow handlers only set the paused and
 * skipped flags, which each countdown reads on its next tick. remainingMillis carries the time
 * left into the countdown that continue builds. Spoken prompts depend on the "voz" preference and
 * the end alert on "pito"; both are on when unset.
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

import app.pause.ExercisePauseFragment1;
import app.pause.ExercisePauseFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.EstMusc01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * One timed exercise screen: counts down the shared exercise duration, then moves to the pause
 * screen announcing the next exercise. Every countdown stops itself by polling the paused and
 * skipped flags; the latest one is also held in a field so continue can cancel it first.
 */
public class ExerciseTimerFragment extends Fragment {

    /**
     * Set on every tick to the whole seconds left, truncated, so 2999 ms shows 2.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Parsed once in onCreateView; it is also the divisor base for progress, so it must be
     * non-zero before a tick runs.
     */
    private int seconds;
    private SharedPreferences preferences;
    /**
     * Assigned near the end of onCreateView; the click listeners that use it can only fire after
     * that method returns, so it is set by then.
     */
    private SpeechHelper speech = null;
    /**
     * Neither flag is reset in onCreateView; only continue clears both.
     */
    private boolean paused = false,skipped = false;
    private TickCountdownTimer timer;
    String title,description,gifUrl,videoUrl,spokenText;
    /**
     * Milliseconds left as of the last tick that ran; continue restarts from this value rather
     * than the full length.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                   final ViewGroup container, Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // spokenText takes the following exercise's title, not this one's, because it is announced
        // on the way forward.
        title = EstMusc01.exercise7Title;
        description = EstMusc01.exercise7Desc;
        gifUrl = EstMusc01.gif7Url;
        videoUrl = EstMusc01.video7Url;
        spokenText = EstMusc01.exercise8Title;

        final TextView titulo = (TextView) vista.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = vista.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously into the GifImageView; the start and stop calls below
        // and in the lifecycle methods only control its animation.
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies taken now, so the info listener sends the values read at view creation.
        final String titleText = title;
        final String descText = description;
        final String gifText = gifUrl;
        final String videoText = videoUrl;

        ImageView ejer = (ImageView) vista.findViewById(R.id.ejer7);
        int layoutId = R.drawable.ic_tool_8;
        ejer.setImageResource(layoutId);

        // The params object is changed in place before the view is attached, so the 100-pixel
        // height applies at the first layout without a setLayoutParams call.
        ViewGroup.LayoutParams parametros1 = ejer.getLayoutParams();
        parametros1.height = 100;

        LinearLayout info = (LinearLayout) vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Stops the countdown at its next tick while the detail screen covers this one.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Sends the four captured values under keys "titulo", "desc", "gif" and "video"; a
                // renamed key must also change where they are read.
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifText);
                intent.putExtra("video", videoText);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if exerciseSeconds is not a plain integer string, before
        // any countdown exists.
        seconds = Integer.parseInt(EstMusc01.exerciseSeconds);

        ImageView continuar = (ImageView) vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Both flags are cleared first, or the new countdown's first tick would cancel it
                // at once.
                paused = false;
                skipped = false;
                // The old countdown may still be alive if no tick has seen the flags since the
                // pause. With the flags cleared it would keep ticking and could also reach
                // onFinish, so it is cancelled here.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the saved time with the same 100 ms step, so the text and bar
                // continue where they stopped.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused||skipped){
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a percentage of the exercise time
                        int progress = (int) (millisUntilFinished / (seconds * 10));
                        // Example: seconds 30 gives a divisor of 300; 15000 ms left yields 50, and
                        // the full 30000 yields 100.
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A countdown that expires after a pause or skip must not navigate from a
                        // screen that is stopped or already replaced.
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
                // The countdown keeps its own reference and cancels itself on the next tick;
                // remainingMillis already holds the time for continue.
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
                skipped = true;
                // Speak this exercise title in Pause
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Announces this exercise's own title, unlike the forward paths which use
                    // spokenText.
                    speech.speak(text + title);
                }
                // Backward target; the right arrow and the countdown's end both go to
                // ExercisePauseFragment2 instead.
                showFragment(new ExercisePauseFragment1());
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
                // Same destination and announcement as onCountdownFinished, but with no alert
                // sound and no zeroing of the bar.
                showFragment(new ExercisePauseFragment2());
            }
        });


        // Init view
        progressBar = vista.findViewById(R.id.progressBar);
        // Flips the drawing direction, so the bar shrinks from the other side as time runs out.
        progressBar.setRotation(180);
        timerText = (TextView) vista.findViewById(R.id.timer);

        speech = new SpeechHelper();
        speech.init(getContext());

        // Init Start
        if (timer != null) {
            // Non-null only when onCreateView runs again on this instance; cancelling here keeps
            // two countdowns from driving the same views.
            timer.cancel();
        }
        // First run uses the full length, e.g. seconds 30 gives 30000 ms.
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
        // The last tick can leave a small value on the bar, so it is zeroed before leaving.
        progressBar.setProgress(0);
        // Play alert sound
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        // Speak next exercise title in Pause
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            speech.speak(text + spokenText);
        }

        // The countdown has already ended here, so none is left running after the replace.
        showFragment(new ExercisePauseFragment2());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Hides the countdown's effect while the screen is in the background; onStart restarts
        // only the GIF, so the countdown waits for continue.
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
        // Swaps the content_main container through the parent's fragment manager with no
        // back-stack entry, so Back does not return to this timer. commit only schedules the
        // change.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, destiny);
        fragmentTransaction.commit();
    }

}
