/*
 * Runs a timed exercise screen filled from M06Act's 03 fields, with title04 kept in texto for the
 * cue that announces the next pause screen. A single timer field holds the active countdown, which
 * writes the seconds label, the percentage bar and remainingMillis on every tick. The paused and
 * skipped flags are the shared state through which the buttons and onPause stop that timer.
 * Continue swaps in a timer for the remaining time. Finishing or pressing next leads to
 * ExercisePause4Fragment, and previous leads to ExercisePauseFragment3.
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

import app.exercise44.ExercisePause4Fragment;
import app.exercise44.ExercisePauseFragment3;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class Exercise3Fragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    private int seconds;
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Zero until the first tick that passes the flag check. After that it always holds the latest
     * tick's milliseconds, which continue uses as the new length.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;

    String titulo;
    String descripcion;
    String gif;
    String video;
    /**
     * Filled from M06Act.title04 and joined to the pause string in the finish and next cues.
     */
    String texto;

    /**
     * Runs only when a countdown ends with neither flag set. It plays the beep if "pito" is on and
     * speaks the pause string plus texto if "voz" is on, with missing keys counting as on, and
     * then moves to ExercisePause4Fragment.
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
        replaceFragment(new ExercisePause4Fragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        TextView textView;

        titulo = M06Act.title03;
        descripcion = M06Act.desc03;
        gif = M06Act.gifUrl03;
        video = M06Act.videoUrl03;
        texto = M06Act.title04;

        textView = (TextView) view.findViewById(R.id.titulo);
        textView.setText(titulo);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifView);
        // Final copies let the anonymous info listener capture the values given to the detail
        // screen.
        final String ft = titulo, fd = descripcion, fg = gif, fv = video;

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Setting paused stops the countdown at its next tick, so the time spent on the
                // detail screen is not counted.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ft);
                intent.putExtra("desc", fd);
                intent.putExtra("gif", fg);
                intent.putExtra("video", fv);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for a non-integer exerciseSeconds, which
        // aborts view creation.
        seconds = Integer.parseInt(M06Act.exerciseSeconds);

        ImageView weiter = (ImageView) view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                long millisInFuture = remainingMillis;
                // Stopping the held timer first keeps one timer at most writing to the views, for
                // example when continue is pressed twice in a row.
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
                        // With seconds = 20, a tick at 7300 ms left gives 7300 / 200 = 36, and the
                        // label shows 7.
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
                // Only the flag changes here. The timer cancels itself on its next tick.
                paused = true;
            }
        });

        ImageView previous = (ImageView) view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // skipped stops the timer like paused and also makes a late onFinish return, so
                // only this replacement happens.
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + titulo);
                }
                replaceFragment(new ExercisePauseFragment3());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + texto);
                }
                // Next gives the same cue and goes to the same screen as finishing, but without
                // the beep, because both flags stop the timer first.
                replaceFragment(new ExercisePause4Fragment());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar fill from the opposite end.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // The speech helper is set up before the timer starts, since a finish or any click can
        // speak.
        speaker.init(getContext());

        // Countdown for the whole exercise; progress is the remaining time in percent
        long millisInFuture = seconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        // Started after timerText and progressBar are assigned, because every tick writes to both.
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
                // Handles the time running out before any tick has noticed the flag.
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
        // Leaving the foreground stops the countdown through the flag. Only continue restarts it.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only, so the countdown stays stopped while paused is set.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps content_main via the parent fragment manager without a back stack entry. commit
     * schedules the change.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
