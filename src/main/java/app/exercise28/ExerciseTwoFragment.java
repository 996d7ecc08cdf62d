/*
 * Shows the timed screen for the CoolEnt09 entry with suffix 13. It reads that entry's title,
 * description, GIF and video, plays the GIF, and runs a TickCountdownTimer of segundos seconds
 * that updates a countdown label and a progress bar on each tick. The info, play, pause, previous
 * and next buttons work through two shared flags, isPausedExercise and isPaused. Any tick that
 * finds a flag set cancels its timer, and onFinish then does nothing. The last remaining
 * milliseconds go into time, and play rebuilds the timer from them. A finished countdown or the
 * next button leads to ExercisePauseTwoFragment, and previous leads to ExercisePauseOneFragment.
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

import app.exercise.pause14.ExercisePauseOneFragment;
import app.exercise.pause14.ExercisePauseTwoFragment;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTwoFragment extends Fragment {
    String titulo13;
    String desc13;
    String gif13;
    String video13;
    private TextView mTextField;
    private ProgressBar mProgressBar;
    private GifImageView gifImageView;
    /**
     * Title from exerciseTitle14, spoken together with the pause text when moving on.
     */
    String titulo13y;
    /**
     * Seconds for this exercise. It sets the first timer's length and the divisor used for
     * progress.
     */
    private int segundos;
    private SharedPreferences settings;
    private SpeechHelper speech = null;
    /**
     * Set by info, pause, previous, next and onPause, and cleared only by play. While set, ticks
     * cancel the timer and completion is ignored.
     */
    private boolean isPausedExercise = false;
    private TickCountdownTimer timer;
    /**
     * Set only by previous and next, and cleared by play. It keeps an old timer from navigating
     * once the screen has been replaced.
     */
    private boolean isPaused = false;
    /**
     * Milliseconds left at the most recent active tick, 0 before the first tick. Play resumes from
     * this value.
     */
    private long time = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle save) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // The static values are captured at view creation.
        titulo13 = CoolEnt09.exerciseTitle13;
        desc13 = CoolEnt09.exerciseDesc13;
        gif13 = CoolEnt09.exerciseGif13;
        video13 = CoolEnt09.exerciseVideo13;
        titulo13y = CoolEnt09.exerciseTitle14;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(titulo13);

        // These effectively final copies are captured by the info listener.
        String titulo13x = titulo13;
        String desc13x = desc13;
        String gif13x = gif13;
        String video13x = video13;

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif13x).into(gifImageView);

        ImageView ejercicioGr = (ImageView) view.findViewById(R.id.ejer13);
        ejercicioGr.setImageResource(R.drawable.ic_tool_8);
        // The 100-pixel height takes effect at the first layout.
        ejercicioGr.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Flags the countdown to stop at its next tick while details are shown. Play is
                // required to continue.
                isPausedExercise = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo13x);
                intent.putExtra("desc", desc13x);
                intent.putExtra("gif", gif13x);
                intent.putExtra("video", video13x);
                startActivity(intent);
            }
        });



        settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when the string is not an integer. For example, "20" gives
        // 20 seconds.
        segundos = Integer.parseInt(CoolEnt09.exerciseSeconds);


        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPausedExercise = false;
                isPaused = false;
                // For example, a pause with 6700 ms left resumes as a 6700 ms countdown.
                long timer2 = time;
                // Each press creates another timer, and any timer still held is cancelled first so
                // that two timers do not tick together.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timer2, 100) {

                    // Clears the bar, optionally beeps and speaks the next title, and then
                    // replaces the screen.
                    private void onTimerFinish() {
                        mProgressBar.setProgress(0);
                        if (settings.getBoolean("pito", true)) {
                            AlertSound.playAlert(getContext());
                        }
                        if (settings.getBoolean("voz", true)) {
                            String speak_text_rest = getResources().getString(R.string.pausa);
                            speech.speak(speak_text_rest + titulo13y);
                        }
                        showFragment(new ExercisePauseTwoFragment());
                    }

                    @Override
                    public void onFinish() {
                        // No navigation happens while paused or after previous or next.
                        if (isPausedExercise || isPaused) {
                            return;
                        }
                        onTimerFinish();
                    }

                    @Override
                    public void onTick(long vleft) {
                        // The pause button only sets a flag, so the timer cancels itself here on
                        // its next tick.
                        if (isPausedExercise || isPaused) {
                            cancel();
                        } else {
                            // Whole seconds, truncated. For example, 1500 ms shows as "1".
                            String time = String.valueOf(vleft / 1000);
                            mTextField.setText(time);
                            int progress;
                            // remaining time as a percentage of the whole exercise
                            progress = (int)((vleft / (segundos * 10)));
                            mProgressBar.setProgress(progress);
                            // The qualifier is needed because the local String named time hides
                            // the field.
                            ExerciseTwoFragment.this.time = vleft;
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
                // Stops the GIF now. The countdown stops at its next tick, and play clears the
                // flag.
                isPausedExercise = true;
            }
        });

        ImageView prev = (ImageView) view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are raised before the screen is replaced, so the old timer stays
                // silent afterwards.
                isPausedExercise = true;
                isPaused = true;
                if (settings.getBoolean("voz", true)) {
                    String speak_text_rest = getResources().getString(R.string.pausa);
                    speech.speak(speak_text_rest + titulo13);
                }
                // Previous speaks this exercise's own title and opens ExercisePauseOneFragment.
                showFragment(new ExercisePauseOneFragment());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPausedExercise = true;
                isPaused = true;
                if (settings.getBoolean("voz", true)) {
                    String speak_text_rest = getResources().getString(R.string.pausa);
                    speech.speak(speak_text_rest + titulo13y);
                }
                showFragment(new ExercisePauseTwoFragment());
            }
        });
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The progress bar is drawn rotated half a turn.
        mProgressBar.setRotation(180);
        mTextField = (TextView) view.findViewById(R.id.timer);
        // Speech exists from here on, before any handler or timer callback can use it.
        speech = new SpeechHelper();
        speech.init(getContext());
        // For example, 20 seconds becomes 20000 ms.
        long exerTimer = segundos * 1000;
        // Cancels a timer left over from an earlier view of this same fragment instance.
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
                    speech.speak(speak_text_rest + titulo13y);
                }
                showFragment(new ExercisePauseTwoFragment());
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
                    ExerciseTwoFragment.this.time = vleft;
                }
            }
        };
        // Starts only after the label and bar used by onTick have been assigned.
        timer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding pauses the countdown. onStart restarts only the GIF animation.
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
     * Replaces the contents of R.id.content_main through the parent fragment manager, with no back
     * stack entry. The change is committed asynchronously.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
