/*
 * Runs the rest countdown that ends in Exercise5Fragment, showing the 05 title, GIF and details
 * from FlexEnt01 under a progress bar sized by restSeconds. A TickCountdownTimer with a 100 ms
 * tick redraws the seconds and the bar and records the time left. Its state is shared with the
 * click listeners and lifecycle callbacks through two flags, paused and navigating. Pause, info
 * and onPause set paused, and the arrows set both flags and replace the fragment. Continue clears
 * the flags and starts a fresh timer from the recorded time. When a countdown ends with no flag
 * set, replaceFragment opens Exercise5Fragment.
 */
package app.pause4;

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

import app.exercise15.Exercise4Fragment;
import app.exercise15.Exercise5Fragment;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment2 extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    String title;
    String description;
    String previousTitle;

    /**
     * Whole seconds parsed from restSeconds. Besides sizing the first timer, it scales the
     * progress value in both timers.
     */
    private int pauseSeconds;
    private SpeechHelper voiceSpeaker = null;
    private SharedPreferences preferences;

    String gifUrl;
    String videoUrl;

    /**
     * Checked by every tick and finish handler. Continue is the only place that sets it back to
     * false.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * True once an arrow button has started a fragment replacement. It keeps a timer that finishes
     * later from replacing the fragment again.
     */
    private boolean navigating = false;

    private GifImageView gifView;

    // store remaining time
    private long remainingMillis = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static fields are read on each onCreateView, so the values shown are those present
        // when the view is built.
        previousTitle = FlexEnt01.exerciseTitle04;
        title = FlexEnt01.exerciseTitle05;
        description = FlexEnt01.exerciseDesc05;
        gifUrl = FlexEnt01.exerciseGif05;
        videoUrl = FlexEnt01.exerciseVideo05;

        TextView top_title = view.findViewById(R.id.titulo);
        top_title.setText(title);


        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView image_view = view.findViewById(R.id.ejer5);
        image_view.setImageResource(R.drawable.ic_ejercicios);
        int colorId = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        image_view.setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
        image_view.getLayoutParams().height = 100;


        final String titleExtra = title;
        final String descExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleExtra);
                i.putExtra("desc", descExtra);
                i.putExtra("gif", gifExtra);
                i.putExtra("video", videoExtra);
                startActivity(i);
            }
        });

        TextView get_Ready = view.findViewById(R.id.textPausa);
        get_Ready.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        pauseSeconds = Integer.parseInt(FlexEnt01.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar empty toward the opposite side as the progress value
        // falls.
        progressBar.setRotation(180f);

        timerText = view.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // pauseSeconds * 1000 is computed in int and then widened to long, so 20 seconds gives
        // 20000 ms.
        final long millisInFuture = pauseSeconds * 1000;

        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause does not change remainingMillis, so a later continue resumes from the last
                // tick that ran before the press.
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String get_Ready = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(get_Ready);
                }

            }
        });

        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(previousTitle);
                }
                // The left arrow goes back to Exercise4Fragment and speaks previousTitle, taken
                // from the 04 fields.
                Fragment f = new Exercise4Fragment();
                replaceFragment(f);
            }
        });

        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right arrow ends the pause early and opens the same Exercise5Fragment that
                // the countdown leads to.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(title);
                }
                Fragment f = new Exercise5Fragment();
                replaceFragment(f);
            }
        });

        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String resume = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(resume);
                }
                gifView.startAnimation();
                // Without clearing paused first, the new timer's first tick would cancel it
                // straight away.
                paused = false;
                navigating = false;

                // Read once when continue is pressed. A continue that comes before any tick gives
                // 0 here.
                long resumeTime = remainingMillis;

                // Each continue press starts another timer. Pressing it while the countdown is
                // running cancels that timer first, so one timer updates the views. This one only
                // navigates when it finishes.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(resumeTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || navigating) {
                            cancel();
                            return;
                        }

                        // Integer division drops the fraction, so 4999 ms shows as 4.
                        long seconds = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(seconds));

                        // The progress value is the share of the pause left, in percent. With a 20
                        // second pause the divisor is 200, so 20000 ms gives 100 and 5000 ms gives
                        // 25.
                        int progressPercent = (int)(millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progressPercent);

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        Fragment f = new Exercise5Fragment();
                        replaceFragment(f);
                    }
                };
                timer.start();
            }
        });

        // On a second onCreateView of the same instance this stops the earlier timer before a new
        // one takes the field.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Pause, info and navigation stop the timer only through this flag check. Their
                // clicks take effect on the next tick, within 100 ms.
                if (paused || navigating) {
                    cancel();
                    return;
                }

                long seconds = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(seconds));

                int progressPercent = (int)(millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progressPercent);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // If the flag is set between the last tick and the finish, no tick remains to
                // cancel, so onFinish skips the cue and navigation.
                if (paused || navigating) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(title);
                }

                // A tick can fall just before zero and leave a remainder, e.g. 80 ms / 40 = 2 for
                // a 4 second pause, so the bar is cleared here.
                progressBar.setProgress(0);

                Fragment f = new Exercise5Fragment();
                replaceFragment(f);
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * commit after the state has been saved throws IllegalStateException. onPause sets paused
     * first, so a timer that finishes while the app is in the background does not commit.
     */
    public void replaceFragment(Fragment f) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, f);
        // commit queues the transaction to run later on the main thread, so the handler that
        // called it finishes before this view is replaced.
        fragmentTransaction.commit();
    }
}
