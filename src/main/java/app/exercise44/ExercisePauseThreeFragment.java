/*
 * Runs the rest countdown before the exercise kept in M06Act's title09, desc09, gifUrl09 and
 * videoUrl09 fields, then swaps itself for ExerciseTimerThirdFragment in content_main.
 * onCreateView builds the screen, attaches the listeners and starts a countdown of
 * M06Act.restSeconds. The paused and skipped flags are written by the buttons and onPause and read
 * on every tick and finish. remainingMillis carries the last shown remainder from a stopped timer
 * to the one that continue creates. The left arrow returns to ExerciseTimerSecondFragment and the
 * right arrow skips ahead to ExerciseTimerThirdFragment.
 */
package app.exercise44;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise47.ExerciseTimerSecondFragment;
import app.exercise47.ExerciseTimerThirdFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseThreeFragment extends Fragment {
    /**
     * Rest duration in seconds from M06Act.restSeconds, used both for the total countdown and as
     * the divisor for the progress percentage.
     */
    private int seconds;
    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private SharedPreferences prefs;
    /**
     * When true, the next tick cancels its own timer and any finish is ignored. Pause, info, both
     * arrows and onPause set it; only continue clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that an arrow has already navigated, so no timer callback may replace the fragment
     * afterwards.
     */
    private boolean skipped = false;
    /**
     * Remainder in ms recorded by each tick that runs while not paused; it is 0 until the first
     * such tick, and continue resumes from it.
     */
    private long remainingMillis = 0;

    String title, prevTitle, description, gifUrl, videoUrl;
    private SpeechHelper speaker = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // prevTitle is spoken by the left arrow; the other four values describe the exercise that
        // follows this rest.
        prevTitle = M06Act.title08;
        title = M06Act.title09;
        description = M06Act.desc09;
        gifUrl = M06Act.gifUrl09;
        videoUrl = M06Act.videoUrl09;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = root.findViewById(R.id.gifImageView);

        // The gif is fetched asynchronously by Glide and bound to this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView dot = root.findViewById(R.id.ejer9);
        dot.setImageResource(R.drawable.ic_ejercicios);
        dot.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark)
                , PorterDuff.Mode.SRC_IN);
        // The params are changed before the first layout pass, so the new 100-pixel height applies
        // when the view is first laid out.
        ViewGroup.LayoutParams params = dot.getLayoutParams();
        params.height = 100;

        LinearLayout info = root.findViewById(R.id.info);

        // Final snapshots of the fields for use inside the anonymous click listener.
        final String titleTemp = title;
        final String descTemp = description;
        final String gifTemp = gifUrl;
        final String videoTemp = videoUrl;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Stops the countdown while the detail activity is shown. skipped is untouched, so
                // continue can pick up from remainingMillis afterwards.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleTemp);
                i.putExtra("desc", descTemp);
                i.putExtra("gif", gifTemp);
                i.putExtra("video", videoTemp);
                startActivity(i);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" and "pito" both default to true, enabling speech and the alert sound when the user
        // has set neither.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String sSeconds = M06Act.restSeconds;
        // A non-numeric restSeconds throws NumberFormatException here, and 0 would cause an
        // ArithmeticException in the progress division on the first tick.
        seconds = Integer.parseInt(sSeconds);

        progressBar = root.findViewById(R.id.progressBar);
        // The half turn flips the bar, so it empties from the other end as the remaining time
        // shrinks.
        progressBar.setRotation(180);
        timerView = root.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());
        long timeRest = seconds*1000;

        ImageView pausaPlay = root.findViewById(R.id.pausa);
        pausaPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Cancellation happens on the following tick, which returns before writing
                // remainingMillis, so the resume point is the last tick before this press.
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String toWeiter = getResources().getString(R.string.sn_pause);
                    speaker.speak(toWeiter);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags go up first so that the timer still running cannot trigger its own
                // navigation after this one.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(prevTitle);
                }
                // Returns to the previous exercise's timer after speaking prevTitle.
                replaceFragment(new ExerciseTimerSecondFragment());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Cuts the rest short and starts this exercise's timer.
                replaceFragment(new ExerciseTimerThirdFragment());
            }
        });

        ImageView cont = root.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String toWeiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(toWeiter);
                }
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Resumes from the stored remainder. Each press starts a new timer, and an older
                // one still running is cancelled first.
                long remUp = remainingMillis;
                long timeInverval = 100;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remUp, timeInverval) {
                    @Override
                    public void onFinish() {
                        // A pause or skip can land between the last tick and the finish, so the
                        // flags are checked here as well.
                        if (paused || skipped) {
                            return;
                        }
                        // This finish skips the alert, the speech and the bar reset that the first
                        // countdown performs.
                        replaceFragment(new ExerciseTimerThirdFragment());
                    }
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped)
                            cancel();
                        else {
                            // The remainder is truncated to whole seconds: 4999 ms shows "4".
                            timerView.setText("" + millisUntilFinished / 1000);
                            // Dividing by seconds*10 yields the percent left. For seconds=20 and
                            // 12000 ms left: 12000/200 = 60.
                            int valor = (int) (millisUntilFinished / (seconds * (10)));
                            progressBar.setProgress(valor);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();
            }
        });

        // Rest countdown; the progress bar shows the remaining time as a percentage of the rest period
        long timeInverval = 100;
        // Fields survive when the view is recreated, so a timer from an earlier view is cancelled
        // here. The flags are not reset, so after onPause the new countdown halts on its first
        // tick until continue is pressed.
        if (timer != null) {
            timer.cancel();
        }
        // Starts from the full rest length, ticking every 100 ms.
        timer = new TickCountdownTimer(timeRest, timeInverval) {
            public void onTick(long millisUntilFinished) {
                if (paused || skipped)
                    cancel();
                else {
                    timerView.setText("" + millisUntilFinished / 1000);
                    int valor = (int) (millisUntilFinished / (seconds * (10)));
                    progressBar.setProgress(valor);
                    remainingMillis = millisUntilFinished;
                }
            }
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // The alert, the spoken title and a zeroed bar come before the switch to
                // ExerciseTimerThirdFragment.
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getContext());
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerThirdFragment());
            }
        };
        timer.start();

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The timer is left running and cancels itself on its next tick; continue is the only way
        // to restart it.
        paused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting the gif does not restart the countdown.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the content_main container's fragment via the parent manager. The commit is
     * scheduled, not immediate, so this fragment remains for a moment after the call.
     */
    public void replaceFragment(Fragment nextFragment) {
        FragmentManager fm2 = getParentFragmentManager();
        FragmentTransaction fts = fm2.beginTransaction();
        int id = R.id.content_main;
        fts.replace(id, nextFragment);
        fts.commit();
    }
}
