/*
 * Runs the timed screen for the second group of WaEnt09 exercise fields, and reads exerciseTitle3
 * into subtitle for the spoken cues. A TickCountdownTimer drives a seconds label and a progress
 * bar. Pause, info, left and right set the shared paused and skipped flags, which the timer reads
 * on each tick to cancel itself, while remainingMillis lets continue start a new timer from the
 * point reached. At zero, finishExercise announces subtitle and shows ExercisePauseFragment3,
 * which the right button also opens. The left button announces title and opens
 * ExercisePauseFragment2.
 */
package app.exercise43;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est09.WaEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.exercise.pause25.ExercisePauseFragment2;
import app.exercise.pause25.ExercisePauseFragment3;

public class ExerciseTimerTwoFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Raised by pause, info, left, right and onPause. The timer cancels itself on the next tick it
     * sees this, and only the continue button builds a new one.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only when this fragment is about to be replaced, so timer callbacks do nothing after
     * that.
     */
    private boolean skipped = false;
    /**
     * Last time left seen by an accepted tick, starting at 0; the continue button resumes from
     * here.
     */
    private long remainingMillis = 0;

    String title;
    String description;

    String gifUrl;

    /**
     * Holds exerciseTitle3. It is spoken when moving on to ExercisePauseFragment3, either at the
     * end of the countdown or through the right button.
     */
    String subtitle;
    String videoUrl;

    /**
     * Called from onFinish once both flags are clear. It zeroes the bar, gives the optional alert
     * and spoken subtitle, then shows ExercisePauseFragment3; the animation is not stopped here.
     */
    private void finishExercise() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext()); // Sonido
        }
        if (preferences.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            speaker.speak(pause + subtitle); // Voz
        }

        showFragment(new ExercisePauseFragment3());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fields read on every view creation; a rebuilt view picks up whatever they hold then.
        title = WaEnt09.exerciseTitle2;
        description = WaEnt09.exerciseDesc2;
        gifUrl = WaEnt09.exerciseGif2;
        videoUrl = WaEnt09.exerciseVideo2;

        // This field's value, not title, is the one the finish and right-button cues read out.
        subtitle = WaEnt09.exerciseTitle3;

        TextView title1 = view.findViewById(R.id.titulo);
        title1.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        LinearLayout info = view.findViewById(R.id.info);
        // Captured into locals for the info listener, fixing the extras to the values at view
        // creation.
        String titleExtra = title;
        String descExtra = description;
        String gifExtra = gifUrl;
        String videoExtra = videoUrl;

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        // Height is in pixels and is set before layout, so no extra layout request is needed.
        ejer2.getLayoutParams().height = 100;

        // Info pauses the countdown through the flag; after returning, the user resumes it with
        // continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The field must hold a positive whole number. Non-digits throw NumberFormatException, and
        // 0 would divide by zero in every tick's progress formula.
        durationSeconds = Integer.parseInt(WaEnt09.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Only one countdown may run; the replacement starts from remainingMillis, for
                // example 8000 ms if paused at 8 s left.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor comes from the full duration, so the bar resumes at the
                            // level where it stopped, not at 100.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // porcentaje restante
                            progressBar.setProgress(progress);

                            // Frozen once a flag is raised, so it holds the time at the pause.
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The pause takes effect here, one tick after the button, not inside
                            // the button handler.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Needed when the timer reaches zero before a tick could notice the flag.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();
                // Voice follows the restart; counting does not wait for the spoken cue.
                if (preferences.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiter); // Voz
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause); // Voz
                }
                // The timer keeps going until its next tick reads this flag and cancels.
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags come before the fragment swap so a late onFinish cannot show a second
                // screen.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    speaker.speak(pause + title); // Voz
                }
                showFragment(new ExercisePauseFragment2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the same route as finishing the countdown, to ExercisePauseFragment3, but
                // without the alert sound.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    speaker.speak(pause + subtitle); // Voz
                }
                // commit through showFragment happens after both flags are set.
                showFragment(new ExercisePauseFragment3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar drain toward the other end as progress falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Set up before the timer, since finishExercise and every button handler speak through it.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // timer is null the first time. If the view is rebuilt in the same instance, this stops
        // the earlier countdown.
        if (timer != null) {
            timer.cancel();
        }
        // Starts the full countdown when the view is built; 20 s gives 20000 ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!paused && !skipped)
                {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the total left: 20 s total and 5000 ms left gives 5000 / 200 =
                    // 25, truncated by integer division.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // porcentaje restante
                    progressBar.setProgress(progress);

                    // Tracks the last displayed time so continue resumes exactly there.
                    remainingMillis = millisUntilFinished;
                }
                else
                {
                    // Stops this timer on the first tick after any pause or skip.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Prevents a paused or replaced screen from moving on to the next fragment.
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Sends the countdown into the paused state when the screen loses focus, so the next tick
        // stops it.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the image animation only; the countdown still needs continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the fragment in content_main with the given one. The commit is scheduled rather
     * than immediate, so callers raise the flags beforehand.
     */
    public void showFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
