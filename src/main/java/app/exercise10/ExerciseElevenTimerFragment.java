/*
 * Runs one timed exercise screen. It shows the exercise's title and animated GIF, counts a fixed
 * number of seconds down on a text label and a progress bar, and then moves on to a pause screen.
 * The countdown is a TickCountdownTimer that ticks every 100 ms. Its callbacks read the shared
 * paused and skipped flags and cancel themselves once either is set, and remainingMillis records
 * the last tick so the continue button can restart from there. Pause, info and onPause only set
 * paused. The left and right buttons also set skipped and swap in a pause fragment through
 * showFragment, and spoken cues are gated by preferences.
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
import app.exercise.pause4.ExercisePauseFragment11;
import app.exercise.pause4.ExercisePauseFragment12;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseElevenTimerFragment extends Fragment {

    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause. A running timer only sees it
     * on its next tick and then cancels itself, so the countdown stops within about 100 ms.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only when leaving through the left or right button. It stops a late onFinish from
     * opening a pause screen after the user has already navigated away.
     */
    private boolean skipped = false;
    /**
     * Holds the remaining time from the latest tick and stays 0 until the first tick. The continue
     * button starts its new timer from this value.
     */
    private long remainingMillis = 0;

    private ProgressBar progressBar;
    private TextView timerText;

    private SharedPreferences preferences;
    /**
     * The exercise length in seconds, parsed once from WEnt09.exerciseSeconds. It is also the
     * divisor base for the progress scale.
     */
    private int durationSeconds;

    private GifImageView gifView;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String nextTitle;

    /**
     * Reached only from a timer's onFinish when neither flag is set. It empties the bar, plays the
     * alert if "pito" is on (default true), speaks the pause cue if "voz" is on, and replaces this
     * fragment with the pause screen for exercise 12.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if(preferences.getBoolean("pito",true))
            AlertSound.playAlert(getContext());
        if(preferences.getBoolean("voz",true)) {
            // nextTitle holds exerciseTitle12, so the spoken pause text names the upcoming
            // exercise.
            String text = getResources().getString(R.string.pausa)+nextTitle;
            speechHelper.speak(text);
        }
        showFragment(new ExercisePauseFragment12());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //config
        this.title = WEnt09.exerciseTitle11;
        this.description = WEnt09.exerciseDesc11;
        this.gifUrl = WEnt09.exerciseGif11;
        this.videoUrl = WEnt09.exerciseVideo11;
        this.nextTitle =  WEnt09.exerciseTitle12;
        //titulo
        TextView textView = (TextView) view.findViewById(R.id.titulo);
        textView.setText(title);
        //Gif
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);
        // Final copies so the anonymous info listener can capture them.
        final String titleValue = this.title;
        final String descriptionValue = this.description;
        final String gifValue = this.gifUrl;
        final String videoValue = this.videoUrl;
        ImageView image = (ImageView) view.findViewById(R.id.ejer11);
        image.setImageResource(R.drawable.ic_tool_8);
        // The height goes into the existing layout params and takes effect when the view is first
        // laid out, which has not happened yet inside onCreateView.
        image.getLayoutParams().height = 100;
        final LinearLayout infoButton = (LinearLayout) view.findViewById(R.id.info);
        // Opens the detail screen with this exercise's texts and media under the keys "titulo",
        // "desc", "gif" and "video". It also pauses the countdown, and coming back does not resume
        // it, because only the continue button restarts a timer.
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
        // Throws NumberFormatException if the configured value is not an integer string, so the
        // screen fails before any timer exists.
        durationSeconds = Integer.parseInt(WEnt09.exerciseSeconds);

        ImageView continuarButton = (ImageView) view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            // Resume creates a new timer from remainingMillis once the held previous one is
            // cancelled, so two timers never count at once.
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
                            // Progress is the remaining time on a 0–100 scale. With
                            // durationSeconds 30 the divisor is 300, so 30000 ms gives 100 and
                            // 15000 ms gives 50.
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
            public void onClick(View view) {
                gifView.stopAnimation();
                if(preferences.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
                // Only the flag changes here. The timer cancels itself on its next tick, and
                // remainingMillis keeps the last value for the continue button.
                paused = true;
            }
        });
        ImageView izquierdaButton = (ImageView) view.findViewById(R.id.left);
        // Left goes back to the pause screen for exercise 11 and announces this exercise's own
        // title. Right, below, goes forward to the pause for exercise 12 and announces the next
        // title.
        izquierdaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if(preferences.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa)+title;
                    speechHelper.speak(text);
                }
                showFragment(new ExercisePauseFragment11());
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
                showFragment(new ExercisePauseFragment12());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain toward the opposite end as progress falls.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // A full run, for example 30000 ms when durationSeconds is 30.
        long initialMillis = durationSeconds * 1000;
        // On a fresh instance timer is still null here. The cancel matters only if onCreateView
        // runs again while an earlier timer is held.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(initialMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    // Integer division truncates, so 29950 ms shows 29 and the label reads 0 for
                    // the whole final second.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
                else {
                    this.cancel();
                }
            }

            // Returns early if the user paused or skipped after the last tick, so the pause screen
            // opens only after an uninterrupted run.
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
     * Stops the GIF and sets paused, so the countdown halts while the screen is in the background.
     * onStart restarts the animation on return, but not the timer.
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
     * Replaces whatever sits in R.id.content_main through the parent fragment manager, which
     * removes this fragment and its view. The commit is applied asynchronously, not before this
     * method returns.
     */
    public void showFragment(Fragment fragmentoAbrir) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragmentoAbrir);
        transaction.commit();
    }
}
