/*
 * Runs one timed exercise step. It shows a title and an animated image taken from M05Act static
 * fields, counts down the work time from M05Act.workSeconds, and then hands over to a pause
 * screen. The first countdown, the continue, pause, back and forward buttons and the lifecycle
 * callbacks all share the paused and navigating flags and remainingMillis. Each tick reads the
 * flags and stores the time left, so continue can build a new timer from where the last tick
 * stopped. When the countdown ends or forward is pressed, ExercisePauseTwo replaces this fragment;
 * back goes to ExercisePauseOne.
 */
package exercise4;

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

import app.exercise.pause24.ExercisePauseOne;
import app.exercise.pause24.ExercisePauseTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent05.M05Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentD extends Fragment {
    private TextView timerView;
    private ProgressBar progressBar;
    /**
     * Work time in seconds, parsed in onCreateView. It also sets the divisor that turns the
     * remaining milliseconds into a 0–100 progress value.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, the info panel, back, forward and U0. Each running timer checks it on its next
     * tick and cancels itself; besides this flag, only continue cancels the held countdown.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only back and forward set this, and continue clears it. It makes a tick or finish that
     * arrives while this fragment is being replaced do nothing.
     */
    private boolean navigating = false;
    /**
     * Time left as of the latest tick, and continue restarts from this value. It stays 0 until the
     * first tick, so a continue before any tick builds a timer of 0 ms.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;
    private SharedPreferences preferences;

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Title of the following exercise, spoken when this step ends or when forward is pressed.
     */
    String instructionText;

    /**
     * Called only from a timer's onFinish, and only when neither flag is set. It clears the bar,
     * plays the alert and speaks the next title if the preferences allow, then moves to the next
     * pause screen.
     */
    private void onTimerFinished() {
        // Clears the bar, which otherwise keeps the value set by the last tick.
        progressBar.setProgress(0);

        // Both preference keys default to true, so a missing setting leaves sound and speech on.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String introText = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
            speaker.speak(introText + instructionText);
        }

        replaceFragment(new ExercisePauseTwo());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio, container, false);

        // These values are read from the M05Act statics each time the view is created. This step
        // uses the exercise12 fields, and instructionText takes exercise13Title.
        title = M05Act.exercise12Title;
        description = M05Act.exercise12Desc;
        gifUrl = M05Act.exercise12Gif;
        videoUrl = M05Act.exercise12Video;
        instructionText = M05Act.exercise13Title;
        
        TextView titleView = root.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo);
        titleView.setText(title);

        gifView = root.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // para pasar datos al otro activity
        String titulo = title;
        String desc = description;
        String gif = gifUrl;
        String video = videoUrl;

        // The icon and its height of 100 pixels are set before the view is attached, so the first
        // layout already uses the new height.
        android.widget.ImageView iconView = root.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.ejer12);
        iconView.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_tool_8);
        android.view.ViewGroup.LayoutParams layoutParams1 = iconView.getLayoutParams();
        layoutParams1.height = 100;
        LinearLayout linearLayout = root.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the detail screen sets paused, so the running timer cancels itself on
                // its next tick. Coming back does not resume it; continue must be pressed.
                paused = true;
                // The extras carry the values captured in the locals above, under the keys titulo,
                // desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if workSeconds is not a whole number,
        // which aborts view creation.
        durationSeconds = Integer.parseInt(M05Act.workSeconds);

        ImageView pause, left, right, cont;
        pause = root.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa);
        cont = root.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.continuar);
        left = root.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.left);
        right = root.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.right);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Both flags are cleared first. Otherwise the new timer's first tick would see
                // them and cancel itself at once.
                paused = false;
                navigating = false;
                // The held timer is cancelled so that the old and new timers do not both write
                // remainingMillis.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the time stored by the last tick, with a 100 ms interval. It uses
                // the same tick and finish logic as the first timer.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }

                        timerView.setText(String.valueOf(millisUntilFinished / 1000));
                        // The full time is durationSeconds * 1000 ms, so dividing by
                        // durationSeconds * 10 gives a percentage. With 30 s and 15000 ms left:
                        // 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A timer that ends while paused or navigating must not replace the
                        // fragment, because back or forward may already have done so.
                        if (paused || navigating) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String txt = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_weiter);
                    speaker.speak(txt);
                }
            }
        });
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String txt = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    speaker.speak(txt);
                }
                // Pause only sets the flag. The timer stops on its own next tick, and
                // remainingMillis keeps the last ticked value for continue.
                paused = true;
            }
        });
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are set before the fragment is replaced, so any pending tick or
                // finish of this timer returns without acting.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String introText = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
                    // Back speaks this exercise's own title, while forward and finish speak the
                    // next one.
                    speaker.speak(introText + title);
                }
                replaceFragment(new ExercisePauseOne());
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String introText = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
                    speaker.speak(introText + instructionText);
                }
                replaceFragment(new ExercisePauseTwo());
            }
        });

        progressBar = root.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);
        // The bar is rotated 180 degrees, so the shrinking value is drawn mirrored.
        progressBar.setRotation(180);
        timerView = root.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);
        // The speaker is created before the first timer starts. onTimerFinished and the listeners
        // all use it, and none of them can run before onCreateView returns.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For 30 seconds this is 30000 ms. The first timer starts from the full time, not from
        // remainingMillis.
        long durationMillis = durationSeconds * 1000;
        // Start the countdown timer
        if (timer != null) {
            // The timer field outlives the view, so if the view is created again the earlier timer
            // is cancelled first.
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                // Update the timer text
                timerView.setText(String.valueOf(millisUntilFinished / 1000));

                // Calculate the progress percentage based on the remaining time
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);

                // Stored on every tick, so pause and navigation leave the last known time for
                // continue. The text shows whole seconds, so 2999 ms reads "2".
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return root;
    }

    @Override
    public void onPause() {
        // Leaving the foreground pauses the countdown through the shared flag. It stays paused on
        // return until continue is pressed.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment starts, even if the countdown is still
        // paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment frag) {
        // passing its identifier and the object of the new fragment.
        FragmentTransaction fragTrans = getParentFragmentManager().beginTransaction();

        // The new fragment takes this one's place in the content_main container of the parent
        // fragment manager. commit schedules the change rather than running it at once.
        fragTrans.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, frag);

        fragTrans.commit();
    }

}
