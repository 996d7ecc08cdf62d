/*
 * Drives the first exercise screen. It shows the title and a GIF loaded with Glide, counts the
 * configured seconds down on a label and a progress bar, and hands over to pause screen A when
 * time runs out or the right button is pressed. The countdown runs on a TickCountdownTimer at 100
 * ms steps. The timer callbacks and the button listeners share the paused and skipped flags, and a
 * tick that sees either flag set cancels its own timer. The continue button builds a fresh timer
 * from the remainingMillis stored by the last tick.
 */
package app.exercise10;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;
import com.felipecsl.gifimageview.library.GifImageView;
import app.exercise.pause4.ExercisePauseFragmentA;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseOneFragment extends Fragment {

    private SpeechHelper speechHelper = null;
    /**
     * Raised by pause, info, left, right and onPause, and cleared only by continue. The timer
     * reacts on its next tick by cancelling itself.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the right button. It keeps onFinish from opening the pause screen again once the
     * user has moved on.
     */
    private boolean skipped = false;
    /**
     * The remaining time from the latest tick. It is 0 until a tick has run, and the continue
     * button restarts from it.
     */
    private long remainingMillis = 0;

    private ProgressBar progressBar;
    private TextView timerText;

    private SharedPreferences preferences;
    /**
     * Parsed from WEnt09.exerciseSeconds and used both for the full run length and as the progress
     * divisor base.
     */
    private int durationSeconds;

    private GifImageView gifView;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String nextTitle;

    /**
     * Runs only from onFinish of an uninterrupted timer. It zeroes the bar, plays the alert if the
     * "pito" preference (default true) allows, speaks if "voz" allows, then swaps in
     * ExercisePauseFragmentA.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if(preferences.getBoolean("pito",true))
            AlertSound.playAlert(getContext());
        if(preferences.getBoolean("voz",true)) {
            // nextTitle holds the next exercise's title (exerciseTitle2), so the pause text
            // announces what comes next, not this exercise.
            String text = getResources().getString(R.string.pausa)+nextTitle;
            speechHelper.speak(text);
        }
        showFragment(new ExercisePauseFragmentA());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //config
        this.title = WEnt09.exerciseTitle1;
        this.description = WEnt09.exerciseDesc1;
        this.gifUrl = WEnt09.exerciseGif1;
        this.videoUrl = WEnt09.exerciseVideo1;
        this.nextTitle =  WEnt09.exerciseTitle2;
        //titulo
        TextView textView = (TextView) view.findViewById(R.id.titulo);
        textView.setText(title);
        //Gif
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);
        // Final copies for capture by the info listener below.
        final String titleValue = this.title;
        final String descriptionValue = this.description;
        final String gifValue = this.gifUrl;
        final String videoValue = this.videoUrl;
        ImageView image = (ImageView) view.findViewById(R.id.ejer1);
        image.setImageResource(R.drawable.ic_tool_8);
        image.getLayoutParams().height = 100;
        image.getLayoutParams().height = 100;
        final LinearLayout infoButton = (LinearLayout) view.findViewById(R.id.info);
        // Stops the GIF and pauses the countdown, then opens DetailActCls with this exercise's
        // title, description, GIF and video. After returning, the timer stays stopped until the
        // continue button is pressed.
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleValue);
                intent.putExtra("desc", descriptionValue);
                intent.putExtra("gif", gifValue);
                intent.putExtra("video", videoValue);
                startActivity(intent);
            }
        });
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric value makes Integer.parseInt throw, before any listener or timer is in
        // use.
        durationSeconds = Integer.parseInt(WEnt09.exerciseSeconds);

        ImageView continuarButton = (ImageView) view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            // Cancels any held timer before creating the next one, so only one timer counts at a
            // time. The new run starts at remainingMillis.
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time to 0–100. With durationSeconds 20 the
                            // divisor is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();
                if(preferences.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text);
                }
            }
        });
        ImageView pausaButton = (ImageView) view.findViewById(R.id.pausa);
        // Sets only the flag, and the running timer stops itself on its next tick. remainingMillis
        // still holds the last value, so continue resumes from there.
        pausaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                if(preferences.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
                paused = true;
            }
        });
        ImageView izquierdaButton = (ImageView) view.findViewById(R.id.left);
        // Unlike the right button, left does not navigate or set skipped. It behaves like pause:
        // it stops the GIF, speaks the pause cue and sets paused.
        izquierdaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                if(preferences.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
                paused = true;
            }
        });
        ImageView derechaButton = (ImageView) view.findViewById(R.id.right);
        derechaButton.setOnClickListener(new View.OnClickListener() {
            // Jumps straight to pause screen A and announces the next title. Setting skipped first
            // keeps the abandoned timer from firing onTimerFinished as well.
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if(preferences.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa)+nextTitle;
                    speechHelper.speak(text);
                }
                showFragment(new ExercisePauseFragmentA());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain toward the opposite end as progress falls.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Full length in ms; with durationSeconds 45 this is 45000.
        long initialMillis = durationSeconds * 1000;
        // A fresh instance has no timer yet. This cancel only matters if the view is recreated
        // while an earlier timer is still held.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(initialMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    // Whole seconds by truncation, so 9999 ms shows 9 and the last second shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
                else {
                    this.cancel();
                }
            }

            // Does nothing if paused or skipped became true after the final tick, so a stopped
            // screen never advances by itself.
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();
        return view;
    }

    /**
     * Sets paused along with stopping the GIF, so the countdown does not keep running while the
     * fragment is in the background.
     */
    @Override
    public void onPause(){
        super.onPause();
        gifView.stopAnimation();
        this.paused = true;
    }
    @Override
    public void onStart(){
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment in R.id.content_main through the parent fragment manager. The replacement
     * is committed asynchronously, so this fragment's view is not removed before the method
     * returns.
     */
    public void showFragment(Fragment fragmentoAbrir) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragmentoAbrir);
        transaction.commit();
    }

}
