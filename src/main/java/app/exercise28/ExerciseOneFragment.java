/*
 * Runs one timed exercise screen. It reads this exercise's title, description, GIF and video from
 * static fields of CoolEnt09, shows the GIF, and counts down segundos seconds with a
 * TickCountdownTimer that updates a text field and a progress bar on each tick. The info, play,
 * pause, previous and next buttons all steer the countdown through two shared flags,
 * isPausedExercise and isPaused. A tick that sees either flag cancels its timer, and onFinish
 * ignores completion while either flag is set. The remaining milliseconds are kept in time, so
 * play can build a fresh timer from that point. When the countdown ends, or previous or next is
 * pressed, showFragment swaps a pause fragment into R.id.content_main, after an optional beep and
 * spoken announcement controlled by the "pito" and "voz" preferences.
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

import app.exercise.pause14.ExercisePauseFragment12;
import app.exercise.pause14.ExercisePauseOneFragment;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseOneFragment extends Fragment {
    String titulo12;
    String desc12;
    String gif12;
    String video12;
    private TextView mTextField;
    private ProgressBar mProgressBar;
    private GifImageView gifImageView;
    /**
     * Title read from exerciseTitle13; it is appended to the spoken pause text when the countdown
     * ends or next is pressed.
     */
    String titulo12y;
    /**
     * Exercise length in seconds. It sets the full timer length and also the divisor of the
     * progress percentage.
     */
    private int segundos;
    private SharedPreferences settings;
    private SpeechHelper speech = null;
    /**
     * Set by info, pause, previous, next and onPause, and cleared only by play. While it is true,
     * ticks cancel the timer and onFinish does nothing.
     */
    private boolean isPausedExercise = false;
    private TickCountdownTimer timer;
    /**
     * Set only by previous and next, and cleared by play. It keeps a timer that is already
     * scheduled from navigating after this screen has been replaced.
     */
    private boolean isPaused = false;
    /**
     * Milliseconds left at the last tick that was not paused. It stays 0 until the first tick, and
     * play restarts from this value.
     */
    private long time = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle save) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // The static fields are read once, when the view is created, so later changes to them do
        // not reach this screen.
        titulo12 = CoolEnt09.exerciseTitle12;
        desc12 = CoolEnt09.exerciseDesc12;
        gif12 = CoolEnt09.exerciseGif12;
        video12 = CoolEnt09.exerciseVideo12;
        titulo12y = CoolEnt09.exerciseTitle13;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(titulo12);

        // These effectively final copies let the anonymous info listener capture the values as
        // they were when the view was built.
        String titulo12x = titulo12;
        String desc12x = desc12;
        String gif12x = gif12;
        String video12x = video12;

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif12x).into(gifImageView);

        ImageView ejercicioGr = (ImageView) view.findViewById(R.id.ejer12);
        ejercicioGr.setImageResource(R.drawable.ic_tool_8);
        // Sets a height of 100 pixels before the first layout pass, so the new value is used when
        // the view is first measured.
        ejercicioGr.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Marks the countdown as paused so it stops at its next tick while the detail
                // activity is shown. Coming back from that activity needs play to resume.
                isPausedExercise = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo12x);
                intent.putExtra("desc", desc12x);
                intent.putExtra("gif", gif12x);
                intent.putExtra("video", video12x);
                startActivity(intent);
            }
        });



        settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if the string is not a whole number. For example, "30"
        // gives 30 seconds.
        segundos = Integer.parseInt(CoolEnt09.exerciseSeconds);


        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPausedExercise = false;
                isPaused = false;
                // Resumes from the last recorded remainder. For example, if the screen was paused
                // when 12400 ms were left, the new timer runs for 12400 ms.
                long timer2 = time;
                // A new timer is created on every press. An earlier one is cancelled before the
                // new one starts.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timer2, 100) {

                    // Runs in this order: clear the bar, optionally beep, optionally announce the
                    // pause together with the next title, then replace this screen.
                    private void onTimerFinish() {
                        mProgressBar.setProgress(0);
                        if (settings.getBoolean("pito", true)) {
                            AlertSound.playAlert(getContext());
                        }
                        if (settings.getBoolean("voz", true)) {
                            String speak_text_rest = getResources().getString(R.string.pausa);
                            speech.speak(speak_text_rest + titulo12y);
                        }
                        showFragment(new ExercisePauseOneFragment());
                    }

                    @Override
                    public void onFinish() {
                        // Completion is ignored while paused or after previous or next, so the
                        // screen never navigates twice.
                        if (isPausedExercise || isPaused) {
                            return;
                        }
                        onTimerFinish();
                    }

                    @Override
                    public void onTick(long vleft) {
                        // Pause only sets a flag. The timer cancels itself here, one tick later at
                        // most, and time keeps the value from the tick before.
                        if (isPausedExercise || isPaused) {
                            cancel();
                        } else {
                            // Integer division truncates, so 2999 ms left shows as "2".
                            String time = String.valueOf(vleft / 1000);
                            mTextField.setText(time);
                            int progress;
                            // remaining time as a percentage of the whole exercise
                            progress = (int)((vleft / (segundos * 10)));
                            // For example, with segundos 30 and vleft 15000, the result is 15000 /
                            // 300 = 50.
                            mProgressBar.setProgress(progress);
                            // The qualifier is needed because the local String named time hides
                            // the field.
                            ExerciseOneFragment.this.time = vleft;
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

        // Pause sets only isPausedExercise. The GIF stops at once, but the countdown stops at the
        // next tick.
        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (settings.getBoolean("voz", true)) {
                    String speak_text_rest = getResources().getString(R.string.sn_pause);
                    speech.speak(speak_text_rest);
                }
                isPausedExercise = true;
            }
        });

        ImageView prev = (ImageView) view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are raised before replacing the screen, so the old timer neither
                // updates views nor fires onTimerFinish afterwards.
                isPausedExercise = true;
                isPaused = true;
                if (settings.getBoolean("voz", true)) {
                    String speak_text_rest = getResources().getString(R.string.pausa);
                    speech.speak(speak_text_rest + titulo12);
                }
                // Previous opens ExercisePauseFragment12 and announces this exercise's own title.
                showFragment(new ExercisePauseFragment12());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPausedExercise = true;
                isPaused = true;
                if (settings.getBoolean("voz", true)) {
                    String speak_text_rest = getResources().getString(R.string.pausa);
                    speech.speak(speak_text_rest + titulo12y);
                }
                // Next goes to the same pause screen that a finished countdown opens.
                showFragment(new ExercisePauseOneFragment());
            }
        });
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is drawn rotated half a turn.
        mProgressBar.setRotation(180);
        mTextField = (TextView) view.findViewById(R.id.timer);
        // Speech is set up here, before any click handler or timer callback can call speak.
        speech = new SpeechHelper();
        speech.init(getContext());
        // For example, 30 seconds becomes 30000 ms for the first countdown.
        long exerTimer = segundos * 1000;
        // The timer field lives on the fragment instance, so if the view is rebuilt, the earlier
        // timer is cancelled here.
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
                    speech.speak(speak_text_rest + titulo12y);
                }
                showFragment(new ExercisePauseOneFragment());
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
                    ExerciseOneFragment.this.time = vleft;
                }
            }
        };
        // Started only after mProgressBar and mTextField are assigned, because onTick writes to
        // both of them.
        timer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown halts whenever the fragment leaves the foreground. onStart restarts only
        // the GIF, so the timer waits for play.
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
     * Replaces whatever sits in R.id.content_main using the parent fragment manager. No back stack
     * entry is added, and commit runs the change asynchronously.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
