/*
 * Runs the timed screen for the CoolEnt09 entry with suffix 14. It loads the title, description,
 * GIF and video, plays the GIF, and counts down segundos seconds with a TickCountdownTimer that
 * refreshes a text field and a progress bar on each tick. The info, play, pause, previous and next
 * buttons coordinate through the shared flags isPausedExercise and isPaused. A tick that sees
 * either flag cancels its timer, and onFinish then skips navigation. The milliseconds left are
 * stored in time so that play can start a new timer from there. A finished countdown or the next
 * button opens ExercisePauseThreeFragment, and previous opens ExercisePauseTwoFragment, each
 * through showFragment.
 */
package app.exercise28;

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

import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;

import app.exercise.pause14.ExercisePauseThreeFragment;
import app.exercise.pause14.ExercisePauseTwoFragment;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseThreeFragment extends Fragment {
    String titulo14;
    String desc14;
    String gif14;
    String video14;
    private TextView mTextField;
    private ProgressBar mProgressBar;
    private GifImageView gifImageView;
    /**
     * Title from exerciseTitle15, announced when moving on to the pause screen that follows.
     */
    String titulo14y;
    /**
     * Length of the exercise in seconds. It gives the full timer length and the progress divisor.
     */
    private int segundos;
    private SharedPreferences settings;
    private SpeechHelper speech = null;
    /**
     * Raised by info, pause, previous, next and onPause, and lowered only by play. While raised,
     * ticks cancel the timer and completion is ignored.
     */
    private boolean isPausedExercise = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by previous and next, and cleared by play. It stops a pending timer from
     * navigating after the screen has been replaced.
     */
    private boolean isPaused = false;
    /**
     * Remaining milliseconds recorded at the last active tick, 0 before any tick. Play restarts
     * the countdown from this value.
     */
    private long time = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle save) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // The static values are copied once, when the view is created.
        titulo14 = CoolEnt09.exerciseTitle14;
        desc14 = CoolEnt09.exerciseDesc14;
        gif14 = CoolEnt09.exerciseGif14;
        video14 = CoolEnt09.exerciseVideo14;
        titulo14y = CoolEnt09.exerciseTitle15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(titulo14);

        // These effectively final locals are captured by the info listener.
        String titulo14x = titulo14;
        String desc14x = desc14;
        String gif14x = gif14;
        String video14x = video14;

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif14x).into(gifImageView);

        ImageView ejercicioGr = (ImageView) view.findViewById(R.id.ejer14);
        ejercicioGr.setImageResource(R.drawable.ic_tool_8);
        // A height of 100 pixels is applied before the first layout.
        ejercicioGr.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown is flagged so it stops at its next tick while the detail activity
                // is open. Only play resumes it.
                isPausedExercise = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo14x);
                intent.putExtra("desc", desc14x);
                intent.putExtra("gif", gif14x);
                intent.putExtra("video", video14x);
                startActivity(intent);
            }
        });



        settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric string throws NumberFormatException. For example, "45" gives 45 seconds.
        segundos = Integer.parseInt(CoolEnt09.exerciseSeconds);


        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPausedExercise = false;
                isPaused = false;
                // The new timer starts from the saved remainder. For example, 8300 ms left gives
                // an 8300 ms countdown.
                long timer2 = time;
                // Each press builds another timer; the older one is cancelled before the new one
                // starts.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timer2, 100) {

                    // Clears the bar, optionally beeps, optionally speaks the pause text with the
                    // next title, and then replaces the screen.
                    private void onTimerFinish() {
                        mProgressBar.setProgress(0);
                        if (settings.getBoolean("pito", true)) {
                            AlertSound.playAlert(getContext());
                        }
                        if (settings.getBoolean("voz", true)) {
                            String speak_text_rest = getResources().getString(R.string.pausa);
                            speech.speak(speak_text_rest + titulo14y);
                        }
                        showFragment(new ExercisePauseThreeFragment());
                    }

                    @Override
                    public void onFinish() {
                        // Completion is suppressed while paused or after the user has navigated
                        // away.
                        if (isPausedExercise || isPaused) {
                            return;
                        }
                        onTimerFinish();
                    }

                    @Override
                    public void onTick(long vleft) {
                        // Because pausing only sets a flag, the timer stops itself here on its
                        // next tick.
                        if (isPausedExercise || isPaused) {
                            cancel();
                        } else {
                            // Truncating division, so 999 ms left shows as "0".
                            String time = String.valueOf(vleft / 1000);
                            mTextField.setText(time);
                            int progress;
                            // remaining time as a percentage of the whole exercise
                            progress = (int)((vleft / (segundos * 10)));
                            mProgressBar.setProgress(progress);
                            // The qualifier is needed because the local String named time hides
                            // the field.
                            ExerciseThreeFragment.this.time = vleft;
                        }
                    }
                };
                timer.start();


                if (settings.getBoolean("voz", true)) {
                    String speak_text_rest = getResources().getString(R.string.sn_weiter);
                    speech.speak(speak_text_rest);
                }
            }
        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (settings.getBoolean("voz", true)) {
                    String speak_text_rest = getResources().getString(R.string.sn_pause);
                    speech.speak(speak_text_rest);
                }
                // Only isPausedExercise is set here. The GIF stops immediately, and the timer
                // stops on its next tick.
                isPausedExercise = true;
            }
        });

        ImageView prev = (ImageView) view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before leaving, so the old timer cannot update views or
                // navigate again.
                isPausedExercise = true;
                isPaused = true;
                if (settings.getBoolean("voz", true)) {
                    String speak_text_rest = getResources().getString(R.string.pausa);
                    speech.speak(speak_text_rest + titulo14);
                }
                // Previous announces this exercise's own title before showing
                // ExercisePauseTwoFragment.
                showFragment(new ExercisePauseTwoFragment());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPausedExercise = true;
                isPaused = true;
                if (settings.getBoolean("voz", true)) {
                    String speak_text_rest = getResources().getString(R.string.pausa);
                    speech.speak(speak_text_rest + titulo14y);
                }
                // Next uses the same destination as a finished countdown.
                showFragment(new ExercisePauseThreeFragment());
            }
        });
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The progress bar is drawn rotated half a turn.
        mProgressBar.setRotation(180);
        mTextField = (TextView) view.findViewById(R.id.timer);
        // Speech is initialised here, before any click or timer callback can reach speak.
        speech = new SpeechHelper();
        speech.init(getContext());
        // For example, 45 seconds becomes 45000 ms.
        long exerTimer = segundos * 1000;
        // The timer field outlives a rebuilt view on the same instance, so the older timer is
        // cancelled here.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(exerTimer, 100) {

            private void onTimerFinish() {
                mProgressBar.setProgress(0);
                if (settings.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (settings.getBoolean("voz", true)) {
                    String speak_text_rest = getResources().getString(R.string.pausa);
                    speech.speak(speak_text_rest + titulo14y);
                }
                showFragment(new ExercisePauseThreeFragment());
            }

            @Override
            public void onFinish() {
                if (isPausedExercise || isPaused) {
                    return;
                }
                onTimerFinish();
            }

            @Override
            public void onTick(long vleft) {
                if (isPausedExercise || isPaused) {
                    cancel();
                } else {
                    String time = String.valueOf(vleft / 1000);
                    mTextField.setText(time);
                    int progress;
                    // remaining time as a percentage of the whole exercise
                    progress = (int)((vleft / (segundos * 10)));
                    mProgressBar.setProgress(progress);
                    ExerciseThreeFragment.this.time = vleft;
                }
            }
        };
        // Starts only after the views that onTick writes to have been assigned.
        timer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown. onStart restarts only the GIF, so play is
        // needed to continue.
        isPausedExercise = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Swaps the fragment in R.id.content_main through the parent fragment manager, without a back
     * stack entry. The commit is applied asynchronously.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
