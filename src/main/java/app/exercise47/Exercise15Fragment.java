/*
 * Runs one timed exercise screen. It fills the shared exercise layout with a title and an animated
 * GIF taken from static fields of M06Act, then counts down the exercise length while showing the
 * whole seconds left and a percentage bar. Pause, info and previous never cancel the countdown
 * directly: they set paused or skipped, and the running timer checks both flags on every tick.
 * Continue builds a fresh timer from remainingMillis. When a countdown ends with neither flag set,
 * finishExercise gives the optional beep and voice cue and swaps in FinishedFragment.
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

import app.exercise44.ExercisePauseFragment15;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class Exercise15Fragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    /**
     * Exercise length in whole seconds, parsed once in onCreateView; seconds * 10 is the divisor
     * that turns remaining milliseconds into a percentage.
     */
    private int seconds;
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Written only by ticks that get past the flag check, so it trails the true remaining time by
     * up to one tick. It starts at 0, so pressing continue before any tick has run starts a
     * countdown of zero length.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;

    String titulo;
    String descripcion;
    String gif;
    String video;

    /**
     * Called only from a timer's onFinish when both flags are clear. It zeroes the bar, shows the
     * end text and stops the GIF. It plays the beep if the "pito" preference is on and speaks the
     * end text if "voz" is on, and both count as on when the key is missing. The fragment is
     * replaced last, after the cues have used getContext and getResources.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifView.stopAnimation();
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String weiter = getResources().getString(R.string.end);
            speaker.speak(weiter);
        }

        replaceFragment(new FinishedFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        TextView textView;

        // These static fields are read each time the view is created, so the screen and the detail
        // intent show whatever M06Act holds at that moment.
        titulo = M06Act.title15;
        descripcion = M06Act.desc15;
        gif = M06Act.gifUrl15;
        video = M06Act.videoUrl15;

        textView = (TextView) view.findViewById(R.id.titulo);
        textView.setText(titulo);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifView);

        final String ft = titulo;
        final String fd = descripcion;
        final String fg = gif;
        final String fv = video;
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Info only sets paused, and the running timer cancels itself on its next tick.
                // Coming back from the detail screen does not restart the countdown, because
                // onStart starts only the GIF, so the user has to press continue.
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

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if exerciseSeconds is not a plain integer
        // string, and view creation fails.
        seconds = Integer.parseInt(M06Act.exerciseSeconds);

        ImageView weiter = (ImageView) view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Resumes from the value the last tick stored. If the screen was paused with 12400
                // ms left, the new timer runs 12400 ms. The percentage still divides by the full
                // length, so the bar carries on from where it stopped.
                long millisInFuture = remainingMillis;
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
                        // Integer percent of the full length still left: with seconds = 30, 15000
                        // ms left gives 15000 / 300 = 50.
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
                // Pause leaves the timer object alone. The timer cancels itself on its next tick,
                // and remainingMillis keeps the last value written before the flag was seen.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String uText = getResources().getString(R.string.sn_pause);
                    speaker.speak(uText);
                }
                paused = true;
            }
        });

        ImageView previous = (ImageView) view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // skipped is set too; either flag makes the running timer cancel on its next
                // tick and makes its onFinish return without finishing.
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + titulo);
                }
                replaceFragment(new ExercisePauseFragment15());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        // Next is hidden, so the way forward from this screen is letting the countdown finish.
        next.setVisibility(View.GONE);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar fill from the opposite end.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Countdown for the whole exercise; progress is the remaining time in percent
        long millisInFuture = seconds * 1000;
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
                // Covers time running out before any tick has seen the flag, for example when
                // pause is pressed within the last tick interval.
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
        // Leaving the foreground pauses through the flag, and only continue restarts the
        // countdown.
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
     * Replaces whatever is in content_main through the parent fragment manager. No back stack
     * entry is added, so Back does not return to this exercise. commit schedules the change rather
     * than running it at once.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
