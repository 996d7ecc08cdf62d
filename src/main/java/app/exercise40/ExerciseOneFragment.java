/*
 * Runs the timed screen for WaEnt08's exercise01 entries: title, GIF, a countdown of
 * exerciseSeconds and a progress bar, then ExercisePauseFragmentA when the time runs out. All
 * handlers share isPaused, skip, timeRemaining and the countdown reference. A pause only sets a
 * flag that the running timer reads on its next tick, and continue starts a new timer from the
 * saved remainder. Here the left arrow behaves like the pause button and stays on this screen,
 * while the right arrow jumps straight to the pause screen. Speech and the beep follow the "voz"
 * and "pito" preferences, which default to true.
 */
package app.exercise40;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est08.WaEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.exercise.pause23.ExercisePauseFragmentA;

public class ExerciseOneFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Parsed once in onCreateView. It sets the first timer's length and divides every progress
     * value.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;
    private boolean isPaused = false;
    /**
     * Holds the newest timer, so that starting another one can cancel it first.
     */
    private TickCountdownTimer countdown;
    private boolean skip = false;
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String tit, tex, mp4,gif,speech;

    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            AlertSound.playAlert(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            speaker.speak(getResources().getString(R.string.pausa)+speech);
        }
        showFragment(new ExercisePauseFragmentA());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        tit = WaEnt08.exercise01Title;
        tex = WaEnt08.exercise01Desc;
        gif = WaEnt08.exercise01Gif;
        mp4= WaEnt08.exercise01Video;
        // speech is the exercise02 title, spoken after the pausa string when leaving for the pause
        // screen.
        speech= WaEnt08.exercise02Title;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(tit);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifView);

        ImageView e1 = view.findViewById(R.id.ejer1);
        e1.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so the marker becomes 100 px whatever the screen
        // density.
        e1.getLayoutParams().height = 100;
        e1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused after
                // returning until continue is tapped.
                isPaused =true;
                Intent it = new Intent(getContext(), DetailActCls.class);
                it.putExtra("titulo", tit);
                it.putExtra("desc", tex);
                it.putExtra("gif", gif);
                it.putExtra("video", mp4);
                startActivity(it);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        durationSeconds = Integer.parseInt(WaEnt08.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();

                isPaused = false;
                skip = false;
                // Starts from timeRemaining, the last saved remainder. Flags are cleared just
                // before, since the new timer cancels itself on any tick that sees them set.
                TickCountdownTimer timer = new TickCountdownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || skip) {
                            this.cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || skip) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                // Cancelling the old timer keeps repeated continue taps from running two
                // countdowns at once.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                if (sharedPref.getBoolean("voz", true)){
                    String a = getResources().getString(R.string.sn_weiter);
                    speaker.speak(a);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String a = getResources().getString(R.string.sn_pause);
                    speaker.speak(a);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same effect as pause: the GIF stops, sn_pause is spoken and only isPaused is
                // set. skip stays false and the screen does not change.
                gifView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String a = getResources().getString(R.string.sn_pause);
                    speaker.speak(a);
                }
                isPaused = true;
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before replacing the fragment, so this screen's timer cancels
                // on its next tick instead of finishing and navigating again.
                isPaused = true;
                skip = true;
                if (sharedPref.getBoolean("voz", true)){
                    String a = getResources().getString(R.string.pausa);
                    speaker.speak(a+speech);
                }
                showFragment(new ExercisePauseFragmentA());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the remaining-time fill is drawn from the opposite end.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        // Created before the first timer starts, because onTimerFinished calls speak on it.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        TickCountdownTimer timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || skip) {
                    this.cancel();
                    return;
                }
                // Integer division shows whole seconds: 9,950 ms displays 9.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // remaining time as a percentage of the full duration
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                // With durationSeconds 30 the divisor is 300, so 30,000 ms gives 100 and 7,500 ms
                // gives 25.
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Paused or skipped timers must not trigger the finish announcement or navigation.
                if (isPaused || skip) {
                    return;
                }
                onTimerFinished();
            }
        };
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        return view;
    }
    @Override
    public void onPause(){
        super.onPause();
        gifView.stopAnimation();
        // Setting the flag here means the countdown halts when the fragment loses the foreground.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, mirroring the stop in onStop.
        // The timer is left as it was.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();

    }
    /**
     * Swaps the screen in R.id.content_main. The transaction runs after commit returns, not inside
     * this call.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
