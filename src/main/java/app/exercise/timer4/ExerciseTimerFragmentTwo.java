/*
 * Runs one timed exercise step between others, taking this exercise's data and the next exercise's
 * title from static fields of WaEnt03. onCreateView wires the controls, then starts a countdown
 * that ticks every 100 ms and drives timerText, progressBar and remainingMillis. Pause, info, left
 * and onPause stop ticking only by raising paused or skipped. Continue clears both flags and
 * starts a replacement timer from remainingMillis. Finishing and the right button both announce
 * nextTitle and open PauseFragmentC, while left announces this title and opens PauseFragmentB.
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

import app.exercise.pause10.PauseFragmentB;
import app.exercise.pause10.PauseFragmentC;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentTwo extends Fragment {

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private int durationSeconds;
    /**
     * title is announced by left; nextTitle is announced by right and by a natural finish.
     */
    String title, description, gifUrl, videoUrl, nextTitle;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised along with paused by left and right. The timers react to either flag the same way,
     * and continue clears both.
     */
    private boolean skipped = false;
    /**
     * Progress saved by each tick that passed the flag check; a resumed timer counts down from it.
     */
    private long remainingMillis = 0;


    /**
     * Called only by an onFinish that found both flags clear. It zeroes the bar, then sounds the
     * alert and speaks the next title when their preferences allow, both defaulting to true. It
     * then opens PauseFragmentC, the same screen right leads to.
     */
    private void onTimerFinished() {
        // Sin mostrar "finish"
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String txt = getResources().getString(R.string.pausa) + nextTitle;
            speaker.speak(txt);
        }

        showFragment(new PauseFragmentC());   }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt03.exerciseTitle02;
        description = WaEnt03.exerciseDesc02;
        gifUrl = WaEnt03.exerciseGifUrl02;
        videoUrl = WaEnt03.exerciseVideoUrl02;
        nextTitle = WaEnt03.exerciseTitle03;

        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // vars final para uso en listeners
        final String mtitle = title;
        final String mdesc = description;
        final String mgifUrl = gifUrl;
        final String mvideo = videoUrl;

        // img de referencia local
        ImageView img = view.findViewById(R.id.ejer2);
        img.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is applied by the first layout pass, since the view is not
        // yet attached.
        img.getLayoutParams().height = 100;


        LinearLayout txtInfo = view.findViewById(R.id.info);
        txtInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Setting paused stops the countdown at its next tick while the detail screen is
                // shown; coming back does not resume it.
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
        // Parsed at each view creation; parseInt throws NumberFormatException when the text is not
        // a decimal integer.
        durationSeconds = Integer.parseInt(WaEnt03.exerciseSeconds);

        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                // Continue also restarts a countdown stopped by onPause, because it clears the
                // same paused flag that onPause sets.
                paused = false;
                skipped = false;

                // Reanudar desde remainingMillis
                long duration = remainingMillis;
                // Starts another timer from the last recorded tick. The timer that is already
                // held is cancelled before this one starts.
                TickCountdownTimer resumeTimer = new TickCountdownTimer(duration, 100) {
                    @Override
                    public void onFinish() {
                        // A resumed timer that runs out after another pause does nothing, so the
                        // step advances only after a further continue.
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

                        // timerText de segundos
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // progress (barra de arriba): de 100 a 0
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        // Worked example: durationSeconds 20 gives a divisor of 200, so 4000 ms
                        // left shows 20 and 100 ms shows 0.
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }
                };
                // timer always refers to the latest started timer, so this cancel reaches
                // whichever one ran before, whether the first or a resumed one.
                if (timer != null) {
                    timer.cancel();
                }
                timer = resumeTimer;
                resumeTimer.start();

                // Anunciar "Weiter"
                if (preferences.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    speaker.speak(txt);
                }
            }
        });

        // Pause
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    speaker.speak(txt);
                }
                // The timer is not cancelled here; it cancels itself on the next tick that sees
                // this flag.
                paused = true;
            }
        });

        // left → PauseFragmentB
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Both flags go up before navigating, so neither this timer's ticks nor its
                // onFinish act after the screen is replaced.
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa) + title;
                    speaker.speak(txt);
                }

                showFragment(new PauseFragmentB());
            }
        });

        // right → PauseFragmentC
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa) + nextTitle;
                    speaker.speak(txt);
                }

                // Skipping forward lands on the same PauseFragmentC as a natural finish, but plays
                // no alert sound.
                showFragment(new PauseFragmentC());
            }
        });

        // progress de arriba (empezando en 100 y bajando a 0)
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar so it drains from the opposite side.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // timer de segundos (countdown)
        long durationMillis = durationSeconds * 1000;
        TickCountdownTimer countdownTimer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onFinish() {
                // Ignores a finish reached after a pause or skip, so only an unpaused run moves on
                // to PauseFragmentC.
                if (paused || skipped) {
                    return;
                }
                // Llamamos directamente al finish personalizado
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }

                // timerText de segundos, sin anunciar nada (nos callamos)
                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                // progress de arriba (de 100 a 0)
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);

                // Not updated on the tick that cancels, so the saved value is the last one the
                // screen displayed.
                remainingMillis = millisUntilFinished;
            }
        };
        // On first creation timer is null; on a recreated view, the previous view's timer is
        // cancelled first.
        if (timer != null) {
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
        // Pauses the countdown silently when the screen goes to the background; onStart does not
        // clear the flag.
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

    public void showFragment(Fragment fragment) {
        // Replaces the fragment in content_main through the parent fragment manager. commit runs
        // the transaction later, not at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
