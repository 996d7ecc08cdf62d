/*
 * Runs one timed exercise screen. It shows a title and an animated GIF loaded with Glide, counts a
 * fixed number of seconds down on a label and a progress bar, and replaces itself with EndFragment
 * when the count runs out. Every timer it builds shares three fields. Each tick checks the paused
 * and exiting flags and cancels its own timer when either is set; otherwise it records the time
 * left in remainingMillis. The play button then starts a new timer from that recorded value. The
 * pause button, the info row, the left icon and onPause all set paused, and the left icon also
 * sets exiting before swapping fragments.
 */
package app.exercise.timer6;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause22.PauseFragmentOne2;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragment extends Fragment{

    String title,description,gifUrl,videoUrl;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int durationSeconds;
    private SpeechHelper speaker = null;
    private SharedPreferences preferences;
    /**
     * Checked on every tick, so a running timer stops itself soon after this is set and
     * remainingMillis keeps its last value.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only when leaving for another fragment; onFinish checks it with paused so a timer that
     * still completes cannot call finishExercise.
     */
    private boolean exiting = false;
    /**
     * Time left at the last active tick; starts at 0 and is the start value of the timer built by
     * the play button.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All texts and media come from static fields of M04Act, read again each time the view is
        // created.
        title= M04Act.exerciseTitle15;
        description= M04Act.exerciseDesc15;
        gifUrl= M04Act.gif15;
        videoUrl= M04Act.video15;

        ((TextView) v.findViewById(R.id.titulo)).setText(title);
        gifView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        final String titleExtra=title;
        final String descExtra=description;
        final String gifExtra= gifUrl;
        final String videoExtra=videoUrl;

        ImageView image = v.findViewById(R.id.ejer15);
        image.setImageResource(R.drawable.ic_tool_8);
        final ViewGroup.LayoutParams params = image.getLayoutParams();
        // Changes the height on the view's own layout params object before the view is attached,
        // so its first layout uses 100 pixels.
        params.height=100;


        LinearLayout linear = v.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown: the next tick sees paused,
                // cancels the timer and leaves remainingMillis for the play button.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif",gifExtra);
                intent.putExtra("video",videoExtra);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The duration is stored as a string; Integer.parseInt throws NumberFormatException unless
        // it is a whole number.
        durationSeconds = Integer.parseInt(M04Act.exerciseSeconds);

        ImageView play = v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                exiting = false;
                // Cancel the timer already held before replacing it, so the old one stops driving
                // the label and bar.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the last recorded time left, not from the full duration; paused at
                // 12400 ms, the new timer starts at 12400.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !exiting) {
                            // Integer division truncates, so 12999 ms shows as 12.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales time left to a 0–100 value; with durationSeconds 30, 30000 /
                            // 300 = 100 and 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The timer cancels itself from inside its own tick once the screen is
                            // paused or being left.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that reaches its end after a pause or exit must not advance the
                        // screen.
                        if (paused || exiting) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();
                // "voz" defaults to true when unset, so the spoken cue plays unless it was turned
                // off.
                if (preferences.getBoolean("voz", true)) {
                    String resp = getResources().getString(R.string.sn_weiter);
                    speaker.speak(resp);
                }
            }
        });
        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz",true)){
                    String resp = getResources().getString(R.string.sn_pause);
                    speaker.speak(resp);
                }
                // The pause button only stops the animation and sets the flag; the timer is
                // cancelled on its next tick.
                paused = true;
            }
        });

        ImageView leftIcon = v.findViewById(R.id.left);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap, so a later tick or onFinish does nothing on
                // this screen.
                paused = true;
                exiting = true;
                if (preferences.getBoolean("voz" , true)){
                    String resp1 = getResources().getString(R.string.pausa);
                    String resp2 = title;
                    speaker.speak(resp1+resp2);
                }
                replaceFragment(new PauseFragmentOne2());
            }
        });

        ImageView rightIcon = v.findViewById(R.id.right);
        // This screen has no right-hand step, so the right icon is removed from the layout.
        rightIcon.setVisibility(View.GONE);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar fills from the opposite end.
        progressBar.setRotation(180);

        timerText = v.findViewById(R.id.timer);

        // Created after the listeners are attached, but clicks arrive only after onCreateView
        // returns, so speaker is set before any listener uses it.
        speaker = new SpeechHelper();
        speaker.init(getContext());


        // A timer left over from an earlier view of this same fragment instance is cancelled
        // before the full-length one starts.
        if (timer != null) {
            timer.cancel();
        }
        // Starts automatically for the whole duration, with seconds times 1000 giving
        // milliseconds.
        timer = new TickCountdownTimer(durationSeconds*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !exiting) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || exiting) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();

        return v;
    }

    /**
     * Empties the bar and stops the animation. Shows the end text, and speaks it when "voz" is
     * true. Plays the alert when "pito" is true, and both default to true. Then moves to
     * EndFragment.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifView.stopAnimation();
        if (preferences.getBoolean("pito",true)){
            AlertSound.playAlert(getContext());
        }
        if(preferences.getBoolean("voz",true)) {
            String resp = getResources().getString(R.string.end);
            speaker.speak(resp);
        }
        replaceFragment(new EndFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground counts as a pause. onStart restarts only the animation, so the
        // countdown stays stopped until play is pressed.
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
     * Swaps the fragment shown in R.id.content_main through the parent fragment manager; commit
     * schedules the change rather than applying it immediately.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
