/*
 * Runs the tenth exercise screen with a title, an animated GIF and a countdown shown as seconds
 * and a progress bar. At the end of the countdown it moves to the pause screen for exercise 11. A
 * TickCountdownTimer ticks every 100 ms and updates the label, the bar and remainingMillis while
 * the shared paused and skipped flags are clear; otherwise it cancels itself. The left and right
 * buttons leave early for the pause screens of exercises 10 and 11. Pause, info and onPause only
 * stop the count, which continue restarts from remainingMillis.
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
import app.exercise.pause4.ExercisePauseFragment10;
import app.exercise.pause4.ExercisePauseFragment11;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTenFragment extends Fragment {

    private SpeechHelper speechHelper = null;
    /**
     * Raised by every stop path and cleared only by continue. A timer notices it on its next tick
     * and cancels itself.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the left and right buttons so that a timer that fires onFinish after navigation does
     * not open a second pause screen.
     */
    private boolean skipped = false;
    /**
     * The remaining time at the last tick. It starts at 0 and seeds the timer that the continue
     * button creates.
     */
    private long remainingMillis = 0;

    private ProgressBar progressBar;
    private TextView timerText;

    private SharedPreferences preferences;
    /**
     * Taken from WEnt09.exerciseSeconds and used for the first run length and the progress
     * divisor.
     */
    private int durationSeconds;

    private GifImageView gifView;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String nextTitle;

    /**
     * Called only from onFinish after an uninterrupted run. It zeroes the bar, plays the alert if
     * "pito" is on, announces the next title if "voz" is on (both default true), and opens
     * ExercisePauseFragment11.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if(preferences.getBoolean("pito",true))
            AlertSound.playAlert(getContext());
        if(preferences.getBoolean("voz",true)) {
            // nextTitle holds exerciseTitle11, the title of the exercise that follows, not this
            // one.
            String text = getResources().getString(R.string.pausa)+nextTitle;
            speechHelper.speak(text);
        }
        showFragment(new ExercisePauseFragment11());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //config
        this.title = WEnt09.exerciseTitle10;
        this.description = WEnt09.exerciseDesc10;
        this.gifUrl = WEnt09.exerciseGif10;
        this.videoUrl = WEnt09.exerciseVideo10;
        this.nextTitle =  WEnt09.exerciseTitle11;
        //titulo
        TextView textView = (TextView) view.findViewById(R.id.titulo);
        textView.setText(title);
        //Gif
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);
        // Final locals so the anonymous info listener can read them.
        final String titleValue = this.title;
        final String descriptionValue = this.description;
        final String gifValue = this.gifUrl;
        final String videoValue = this.videoUrl;
        ImageView image = (ImageView) view.findViewById(R.id.ejer10);
        image.setImageResource(R.drawable.ic_tool_8);
        image.getLayoutParams().height = 100;
        final LinearLayout infoButton = (LinearLayout) view.findViewById(R.id.info);
        // Pauses the count and opens DetailActCls with this exercise's texts and media. Returning
        // leaves the timer stopped until continue is pressed.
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
        // Integer.parseInt throws on a non-numeric string, so the screen fails during view
        // creation.
        durationSeconds = Integer.parseInt(WEnt09.exerciseSeconds);

        ImageView continuarButton = (ImageView) view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            // Any held timer is cancelled before a new one starts from remainingMillis, so two
            // countdowns never update the view together.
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
                            // Scales the remaining time to 0–100. With durationSeconds 40 the
                            // divisor is 400, so 40000 ms gives 100 and 10000 ms gives 25.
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
        pausaButton.setOnClickListener(new View.OnClickListener() {
            // Only flags the pause. The timer cancels itself on its next tick, and remainingMillis
            // keeps the resume point.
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
        // Goes back to the pause screen for exercise 10 and speaks this exercise's own title.
        // Right, below, goes forward to exercise 11's pause with the next title.
        izquierdaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if(preferences.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa)+title;
                    speechHelper.speak(text);
                }
                showFragment(new ExercisePauseFragment10());
            }
        });
        ImageView derechaButton = (ImageView) view.findViewById(R.id.right);
        derechaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if(preferences.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa)+nextTitle;
                    speechHelper.speak(text);
                }
                showFragment(new ExercisePauseFragment11());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the opposite end as progress falls.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // The full run, for example 40000 ms when durationSeconds is 40.
        long initialMillis = durationSeconds * 1000;
        // timer is null on a fresh instance. The cancel only acts if the view is rebuilt while an
        // older timer is held.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(initialMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    // Whole seconds by truncation, so 40000 ms shows 40 and 999 ms shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
                else {
                    this.cancel();
                }

            }

            // A pause or skip that lands after the last tick makes this return, so only an
            // uninterrupted run advances.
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
     * Sets paused as well as stopping the GIF, so a backgrounded screen stops counting until
     * continue is pressed.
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
     * Replaces the content of R.id.content_main using the parent fragment manager, which detaches
     * this fragment. The commit is applied asynchronously, not before this method returns.
     */
    public void showFragment(Fragment fragmentoAbrir) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragmentoAbrir);
        transaction.commit();
    }
}
