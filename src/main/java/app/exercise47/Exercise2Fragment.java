/*
 * Runs a timed exercise screen filled from M06Act's 02 fields, and keeps title03 in texto for the
 * voice cue that announces the following pause screen. A countdown over the exercise length
 * updates a seconds label and a percentage bar. Pause, info and the arrows never cancel the
 * countdown directly; they set paused or skipped, which the timer checks on each tick. Continue
 * replaces the timer with one that runs for remainingMillis. Ending the countdown and pressing
 * next both speak the pause string plus texto and switch to ExercisePauseFragment3, while previous
 * switches to ExercisePauseFragment2.
 */
package app.exercise47;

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

import app.exercise44.ExercisePauseFragment2;
import app.exercise44.ExercisePauseFragment3;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class Exercise2Fragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    /**
     * The full length in seconds, kept so that resumed timers still scale the bar against the
     * whole exercise rather than the shorter remaining span.
     */
    private int seconds;
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Together with paused, this is how pause, info and skip stop a running timer. Each tick checks
     * both flags and cancels itself if either is set; resume also cancels the held timer.
     */
    private boolean skipped = false;
    /**
     * Holds the millisecond count from the last tick that passed the flag check, and continue
     * restarts from it. It is still 0 if no such tick ran.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;

    String titulo;
    String descripcion;
    String gif;
    String video;
    /**
     * Filled from M06Act.title03 and spoken after the pause string when the countdown finishes or
     * next is pressed.
     */
    String texto;

    /**
     * Reached only from onFinish with both flags clear. Unlike a press of next, it also plays the
     * beep when the "pito" preference is on; an unset key counts as on. It leaves the timer text
     * and GIF as they are, because the fragment is replaced straight after.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String uText = getResources().getString(R.string.pausa);
            speaker.speak(uText + texto);
        }
        replaceFragment(new ExercisePauseFragment3());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        TextView textView;
        titulo = M06Act.title02;
        descripcion = M06Act.desc02;
        gif = M06Act.gifUrl02;
        video = M06Act.videoUrl02;
        texto = M06Act.title03;

        textView = (TextView) view.findViewById(R.id.titulo);
        textView.setText(titulo);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifView);

        final String ft = titulo;
        final String fd = descripcion;
        final String fg = gif;
        final String fv = video;
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Layout-param heights are in pixels, so this is 100 px whatever the screen density.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ft);
                intent.putExtra("desc", fd);
                intent.putExtra("gif", fg);
                intent.putExtra("video", fv);
                startActivity(intent);
            }
        });

        // The listeners above read preferences but run only on clicks, which come after
        // onCreateView returns, so assigning it here is in time.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        seconds = Integer.parseInt(M06Act.exerciseSeconds);

        ImageView weiter = (ImageView) view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                // Both flags must be false before the new timer starts, otherwise its first tick
                // would cancel it at once.
                skipped = false;
                long millisInFuture = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // Uses the same tick and finish logic as the first timer, but is sized by
                // remainingMillis. With seconds = 40, a tick at 24900 ms shows 24 and sets the bar
                // to 24900 / 400 = 62.
                timer = new TickCountdownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (seconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();
                if (preferences.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiter);
                }
            }
        });

        ImageView stop = (ImageView) view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String uText = getResources().getString(R.string.sn_pause);
                    speaker.speak(uText);
                }
                // The flag is set after the voice cue. The timer cancels itself on its next tick,
                // and remainingMillis keeps its last written value for continue.
                paused = true;
            }
        });

        ImageView previous = (ImageView) view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // skipped also blocks onFinish, so a countdown that runs out during the fragment
                // swap cannot call finishExercise and start a second replacement.
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + titulo);
                }
                replaceFragment(new ExercisePauseFragment2());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next gives the same voice cue and goes to the same destination as finishing, but
                // without the beep. Both flags are set, so the running timer stops instead of
                // finishing.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + texto);
                }
                replaceFragment(new ExercisePauseFragment3());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar fill from the opposite end.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // init runs before the timer starts and before any click can reach speak.
        speaker.init(getContext());

        // Countdown for the whole exercise; progress is the remaining time in percent
        long millisInFuture = seconds * 1000;
        // The field outlives a repeated onCreateView on the same instance, so an older timer is
        // stopped before it is replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (seconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                // Catches the time running out before any tick has seen a flag that was just set.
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
        // Leaving the foreground sets paused. onStart later restarts only the GIF, so the
        // countdown waits for continue.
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
     * Not added to the back stack, so Back does not bring this exercise back. The commit is
     * scheduled, not run immediately.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
