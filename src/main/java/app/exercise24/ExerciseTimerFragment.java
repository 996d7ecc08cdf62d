/*
 * Runs one timed exercise screen. onCreateView fills the shared layout from the WaEnt04 fields
 * ending in 15, loads the GIF with Glide and starts a countdown of WaEnt04.exerciseSeconds seconds
 * at once. The buttons, the info panel and onPause talk to the running timer only through the
 * paused and skipped flags, which every timer checks on each tick and at finish, and through
 * remainingMillis, which the play button uses to build a new timer. An unflagged finish runs
 * onExerciseFinished, which plays the optional beep and speech and replaces this fragment with
 * FinishFragment through showFragment.
 */
package app.exercise24;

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

import app.pause9.PauseFragment15;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.WaEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;

    /**
     * Read only for "voz" (spoken cues) and "pito" (beep), and both count as on when unset.
     */
    private SharedPreferences preferences;

    String title, description, gifUrl, videoUrl;
    /**
     * Exercise length parsed once in onCreateView; it is also the base of the progress percentage.
     */
    private int seconds;

    private SpeechHelper speaker = null;

    /**
     * Setting this does not stop a timer straight away: the timer cancels itself at its next tick,
     * within about 100 ms, and onFinish ignores a flagged end.
     */
    private boolean paused = false;
    /**
     * The timer this fragment treats as current; any earlier one is canceled before a new one
     * starts, so two timers never write to the same views.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only when leaving through the left button, so a timer that ends while the fragment
     * replacement is pending cannot also open FinishFragment.
     */
    private boolean skipped = false;
    /**
     * The last millisUntilFinished a tick saw; play resumes from it. It starts at 0 and changes
     * only when a tick runs unflagged.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt04.exerciseTitle15;
        description = WaEnt04.exerciseDesc15;
        gifUrl = WaEnt04.exerciseGif15;
        videoUrl = WaEnt04.exerciseVideo15;

        // Copied into locals so the anonymous info listener can capture them.
        String titulo = title, desc = description, gif = gifUrl, video = videoUrl;
        ((TextView) v.findViewById(R.id.titulo)).setText(titulo);

        gifView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imageView = (ImageView) v.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown so time does not run out while
                // the user reads it; the play button is needed to go on.
                gifView.stopAnimation();
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if the string is not a plain decimal
        // integer.
        seconds =  Integer.parseInt(WaEnt04.exerciseSeconds);

        // Continuar
        ImageView playBtn = (ImageView) v.findViewById(R.id.continuar);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View p1) {

                gifView.startAnimation();

                paused = false;
                skipped = false;

                // Continues from the saved remainder instead of restarting: paused with 12,400 ms
                // left, the new timer counts down from 12,400.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || skipped) {
                            this.cancel();
                            return;
                        }

                        timerText.setText(String.valueOf((millisUntilFinished / 1000)));

                        // Remaining ms divided by seconds*10 gives a 0–100 percent: with seconds =
                        // 30, 30,000/300 = 100 at the start and 15,000/300 = 50 halfway.
                        int progress = (int) (millisUntilFinished / (seconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {

                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();
                    }

                };
                // Pressing play while a timer is still running would otherwise leave two timers
                // ticking.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                // speaker is created later in onCreateView, but before the view is returned, so it
                // exists before any click can arrive.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }
        });


        // Pause button
        ImageView pauseBtn = (ImageView) v.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View p1) {

                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                // Only the flag is set; remainingMillis keeps the last tick's value for the next
                // play.
                paused = true;
            }
        });


        // Left button
        ImageView leftBtn = (ImageView) v.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View p1) {

                // Both flags are set so that neither a tick nor onFinish from the running timer
                // acts after the screen changes.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String nameFirst = title;
                    speaker.speak(text + nameFirst);
                }
                // The pause screen is announced with the pause string followed by this exercise's
                // own title.
                showFragment(new PauseFragment15());
            }
        });


        // => Hide "Right" Button on exercise timer screen
        ImageView rightBtn = (ImageView) v.findViewById(R.id.right);
        // This screen has no forward button; reaching the end leads to FinishFragment instead.
        rightBtn.setVisibility(View.GONE);


        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The rotation makes the fill, which shrinks from 100 toward 0, drain from the opposite
        // edge.
        progressBar.setRotation(180);
        timerText = (TextView) v.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Full-length first run: 30 seconds gives 30,000 ms, with a tick every 100 ms.
        long msInFuture = seconds * 1000;
        TickCountdownTimer timer = new TickCountdownTimer(msInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipped) {
                    this.cancel();
                    return;
                }

                // Integer division truncates, so 29,950 ms left shows as 29.
                timerText.setText(String.valueOf((millisUntilFinished / 1000)));

                int progress = (int) (millisUntilFinished / (seconds * 10));
                progressBar.setProgress(progress);

                // save remaining time
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                if (paused || skipped) {
                    return;
                }
                onExerciseFinished();
            }

        };
        // countdown is null the first time, but it still holds the old timer if this fragment
        // instance builds its view again.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return v;
    }

    /**
     * Reached only from an unflagged onFinish. It zeroes the bar, shows the end text and stops the
     * GIF before any beep or speech, then leaves the screen.
     */
    private void onExerciseFinished() {

        progressBar.setProgress(0);
        timerText.setText(R.string.end);

        gifView.stopAnimation();

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            speaker.speak(text);
        }

        // => bring up finish fragment
        showFragment(new FinishFragment());
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * A running timer sees paused at its next tick and cancels itself; onStart restarts only the
     * GIF, so the countdown stays stopped until play is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {

        super.onStart();
        gifView.startAnimation();
    }

    /**
     * Replaces whatever sits in R.id.content_main of the parent manager; commit() runs later, not
     * at once, which is why the callers set flags first.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
