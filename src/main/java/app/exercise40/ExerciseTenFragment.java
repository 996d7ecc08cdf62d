/*
 * Runs the timed screen for WaEnt08's exercise10 entries. It shows the title and GIF, counts down
 * exerciseSeconds with a text readout and a reversed progress bar, then replaces itself with
 * ExercisePauseTwoFragment. The left arrow leaves for ExercisePauseOneFragment and the right arrow
 * skips to ExercisePauseTwoFragment. The flags isPaused and skip, the saved timeRemaining and the
 * countdown reference are shared by every timer and handler. A pause never cancels a timer
 * directly: each tick checks the flags and the timer cancels itself, and continue starts a new
 * timer from timeRemaining.
 */
package app.exercise40;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est08.WaEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.exercise.pause23.ExercisePauseOneFragment;
import app.exercise.pause23.ExercisePauseTwoFragment;

public class ExerciseTenFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int durationSeconds;
    private SpeechHelper speaker = null;
    private boolean isPaused = false;
    private TickCountdownTimer countdown;
    /**
     * Set with isPaused by both arrow buttons before navigating, and cleared only by continue.
     */
    private boolean skip = false;
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String title, description, mp4,gif,speech;

    /**
     * Called only when a timer finishes with both flags clear. It zeroes the bar, optionally beeps
     * under "pito", announces the next exercise under "voz" and moves on.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            AlertSound.playAlert(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            speaker.speak(getResources().getString(R.string.pausa)+speech);
        }
        showFragment(new ExercisePauseTwoFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = WaEnt08.exercise10Title;
        description = WaEnt08.exercise10Desc;
        gif = WaEnt08.exercise10Gif;
        mp4 = WaEnt08.exercise10Video;
        // speech carries the exercise11 title, so announcements on leaving name the following
        // entry.
        speech = WaEnt08.exercise11Title;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide fills the GIF view from the gif path or URL string taken from WaEnt08.
        Glide.with(this).load(gif).into(gifView);

        ImageView e10 = view.findViewById(R.id.ejer10);
        e10.setImageResource(R.drawable.ic_tool_8);
        // This height is in pixels, 100 px on every density.
        e10.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                isPaused =true;
                Intent it = new Intent(getContext(), DetailActCls.class);
                it.putExtra("titulo", title);
                it.putExtra("desc", description);
                it.putExtra("gif", gif);
                it.putExtra("video", mp4);
                startActivity(it);
            }
        });

        // Read here, before any timer starts, because onTimerFinished and every button handler
        // read "voz" or "pito" from it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a base-10 integer, or parseInt throws NumberFormatException.
        durationSeconds = Integer.parseInt(WaEnt08.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();

                isPaused = false;
                skip = false;
                // Uses the remainder saved by the last tick, so progress continues from where it
                // stopped. Before any tick, timeRemaining is still 0.
                TickCountdownTimer timer = new TickCountdownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags may have been set after this timer started, so it cancels
                        // itself here instead of being cancelled by the handler.
                        if (isPaused || skip) {
                            this.cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || skip) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                // Only the newest timer should count, so the one held in countdown is cancelled
                // before being replaced.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                if (sharedPref.getBoolean("voz", true)){
                    String a = getResources().getString(R.string.sn_weiter);
                    speaker.speak(a);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and flags the pause. The remaining time stays in timeRemaining for
                // continue.
                gifView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String a = getResources().getString(R.string.sn_pause);
                    speaker.speak(a);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are set before navigating, so this screen's timer cancels itself rather
                // than finishing later and showing ExercisePauseTwoFragment over the chosen
                // screen.
                isPaused = true;
                skip = true;
                if (sharedPref.getBoolean("voz", true)){
                    String a = getResources().getString(R.string.pausa);
                    speaker.speak(a+title);
                }

                showFragment(new ExercisePauseOneFragment());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the same pause screen a finished countdown reaches, announcing the next
                // title first.
                isPaused = true;
                skip = true;
                if (sharedPref.getBoolean("voz", true)){
                    String a = getResources().getString(R.string.pausa);
                    speaker.speak(a+speech);
                }
                showFragment(new ExercisePauseTwoFragment());

            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the fill is drawn from the opposite end as time runs out.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // Starts the full countdown, e.g. 30 seconds becomes 30,000 ms. The first tick near full
        // time gives 30000 / 300 = 100 progress.
        TickCountdownTimer timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || skip) {
                    this.cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // remaining time as a percentage of the full duration
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // onFinish can still arrive for a paused or skipped timer, so this guard stops it
                // from moving on.
                if (isPaused || skip) {
                    return;
                }
                onTimerFinished();
            }
        };
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        return view;
    }
    @Override
    public void onPause(){
        super.onPause();
        // The flag halts the countdown on its next tick, and only continue resumes it.
        gifView.stopAnimation();
        isPaused = true;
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
     * Replaces the content in R.id.content_main via the parent fragment manager. The swap is
     * scheduled by commit, not done immediately.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
