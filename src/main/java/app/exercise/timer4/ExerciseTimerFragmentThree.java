/*
 * Runs one timed exercise screen in a sequence, taking the current exercise and the next one's
 * title from static fields of WaEnt03. onCreateView wires the buttons and starts a 100 ms
 * countdown whose ticks update timerText, progressBar and remainingMillis. Pause, info, left and
 * onPause only raise the paused or skipped flags that the ticks check. A natural finish and the
 * right button both announce the next exercise and replace this screen with
 * ExercisePauseOneFragment. The left button announces the current exercise and opens
 * PauseFragmentC instead.
 */
package app.exercise.timer4;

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

import app.exercise.pause10.ExercisePauseOneFragment;
import app.exercise.pause10.PauseFragmentC;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentThree extends Fragment {

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private int durationSeconds;
    /**
     * nextTitle is spoken when moving forward, by a finish or the right button; title is spoken
     * only by the left button.
     */
    String title, description, gifUrl, videoUrl, nextTitle;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Resume point for continue, updated only by ticks that ran with no flag set.
     */
    private long remainingMillis = 0;


    /**
     * Only the bar is cleared here; the timer text and GIF are left untouched before the cues and
     * the move to ExercisePauseOneFragment.
     */
    private void onTimerFinished() {
        // Sin mostrar "finish"
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            // The spoken text is the pausa string with nextTitle appended directly, with no
            // separator added in code.
            String txt = getResources().getString(R.string.pausa) + nextTitle;
            speaker.speak(txt);
        }

        showFragment(new ExercisePauseOneFragment());   }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt03.exerciseTitle03;
        description = WaEnt03.exerciseDesc03;
        gifUrl = WaEnt03.exerciseGifUrl03;
        videoUrl = WaEnt03.exerciseVideoUrl03;
        nextTitle = WaEnt03.exerciseTitle04;


        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        final String mtitle = title;
        final String mdesc = description;
        final String mgifUrl = gifUrl;
        final String mvideo = videoUrl;


        ImageView img = view.findViewById(R.id.ejer3);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;

        // Botón info
        LinearLayout txtInfo = view.findViewById(R.id.info);
        txtInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Setting paused before leaving lets the running timer cancel itself. On return it
                // stays stopped until continue.
                paused = true;

                Intent txt = new Intent(getContext(), DetailActCls.class);
                txt.putExtra("titulo", mtitle);
                txt.putExtra("desc", mdesc);
                txt.putExtra("gif", mgifUrl);
                txt.putExtra("video", mvideo);
                startActivity(txt);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Uses the same exerciseSeconds field the sibling timer screens read. parseInt throws
        // NumberFormatException on non-numeric text.
        durationSeconds = Integer.parseInt(WaEnt03.exerciseSeconds);

        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Holds the last tick value. It is 0 if continue is tapped before the first tick,
                // which gives a zero-length timer.
                long duration = remainingMillis;
                TickCountdownTimer resumeTimer = new TickCountdownTimer(duration, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Besides continue cancelling the held timer, the flags are the only stop
                        // signal, and every timer checks them at each 100 ms tick.
                        if (paused || skipped) {
                            cancel();
                            return;
                        }

                        // timerText de segundos
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // progress (barra de arriba): de 100 a 0
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        // With 40 seconds the divisor is 400, so a resume from 12000 ms shows 30,
                        // matching where the bar stood at the pause.
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }
                };
                // This cancel matters when continue is tapped while a timer is still running;
                // without it, two timers would write the same fields.
                if (timer != null) {
                    timer.cancel();
                }
                timer = resumeTimer;
                resumeTimer.start();

                if (preferences.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    speaker.speak(txt);
                }
            }
        });

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does not cancel the timer. The next tick sees paused and cancels it, leaving
                // remainingMillis at the last value shown.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    speaker.speak(txt);
                }
                paused = true;
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the screen is replaced, because the timer is not
                // cancelled and would otherwise keep ticking or finish into
                // ExercisePauseOneFragment.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa) + title;
                    speaker.speak(txt);
                }

                showFragment(new PauseFragmentC());
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the same route as a natural finish but plays no alert sound, and it marks
                // the timer skipped so its onFinish stays silent.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa) + nextTitle;
                    speaker.speak(txt);
                }

                showFragment(new ExercisePauseOneFragment());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the other end as the 100-to-0 value drops.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        long durationMillis = durationSeconds * 1000;
        TickCountdownTimer countdownTimer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onFinish() {
                // A finish seen while paused or skipped does nothing; the countdown then goes on
                // only through continue.
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }

                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                // durationSeconds times 10 is the number of milliseconds per percent, so the value
                // runs from 100 at the start down to 0.
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;
            }
        };
        if (timer != null) {
            // timer is null on first creation. If this instance builds its view again, the earlier
            // view's timer is cancelled here.
            timer.cancel();
        }
        timer = countdownTimer;
        countdownTimer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen raises paused without speech, so the timer stops at its next tick.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused in onPause stays stopped until continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {
        // Swaps the content_main container through the parent fragment manager; the commit is
        // scheduled, not immediate.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
