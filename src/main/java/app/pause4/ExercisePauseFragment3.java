/*
 * Shows a rest countdown whose title, GIF, description and video come from the 06 fields of
 * FlexEnt01, and opens Exercise6Fragment when the time runs out. onCreateView sets up the views
 * and starts a TickCountdownTimer that ticks every 100 ms, updating the seconds text, a reversed
 * progress bar and remainingMillis. The click listeners and onPause share the paused and
 * navigating flags with the timers, and each tick and finish handler checks both. Continue
 * restarts counting from remainingMillis with a new timer. The "voz" and "pito" preferences decide
 * whether speech and the alert sound play.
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

import app.exercise15.Exercise5Fragment;
import app.exercise15.Exercise6Fragment;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment3 extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    String title;
    String description;
    String previousTitle;

    /**
     * Parsed from restSeconds. It sets the first timer's length and divides the remaining
     * milliseconds into a percentage.
     */
    private int pauseSeconds;
    private SpeechHelper voiceSpeaker = null;
    private SharedPreferences preferences;

    String gifUrl;
    String videoUrl;

    /**
     * Pause, info, the arrows and onPause set this, and continue clears it. Both timers stop
     * reacting once it is true.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Becomes true only when an arrow button replaces the fragment, so no finishing timer replaces
     * it a second time.
     */
    private boolean navigating = false;

    private GifImageView gifView;

    /**
     * Copied from each unflagged tick and used as the length of the timer started by continue. It
     * is 0 before the first tick.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // previousTitle is spoken by the left arrow. The other four values fill the screen and the
        // info intent.
        previousTitle = FlexEnt01.exerciseTitle05;
        title = FlexEnt01.exerciseTitle06;
        description = FlexEnt01.exerciseDesc06;
        gifUrl = FlexEnt01.exerciseGif06;
        videoUrl = FlexEnt01.exerciseVideo06;

        TextView top_title = view.findViewById(R.id.titulo);
        top_title.setText(title);


        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView image_view = view.findViewById(R.id.ejer6);
        image_view.setImageResource(R.drawable.ic_ejercicios);
        int colorId = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        image_view.setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels on the layout params, with no density scaling.
        image_view.getLayoutParams().height = 100;


        // The info listener uses these locals, fixed when the view is created, and does not read
        // the fields.
        final String titleExtra = title;
        final String descExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail activity is shown over a paused countdown. onResume restarts only the
                // GIF, so counting resumes only through continue.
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

        // parseInt throws NumberFormatException for text that is not a decimal integer, which
        // stops onCreateView.
        pauseSeconds = Integer.parseInt(FlexEnt01.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);

        timerText = view.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // Computed in int before widening. For example, 15 seconds becomes 15000 ms.
        final long millisInFuture = pauseSeconds * 1000;

        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // The flags are set before replacing the fragment because the old timer keeps
                // ticking until its next flag check.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(previousTitle);
                }

                // The left arrow goes back to Exercise5Fragment and speaks previousTitle, from the
                // 05 fields.
                Fragment f = new Exercise5Fragment();
                replaceFragment(f);
            }
        });

        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(title);
                }

                Fragment f = new Exercise6Fragment();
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
                // Both flags are cleared before the new timer exists, so its first tick does not
                // cancel it.
                paused = false;
                navigating = false;

                // If no tick has run yet, this is 0 and the new timer is created with a duration
                // of 0.
                long resumeTime = remainingMillis;

                // A new timer is created on every press, and one that is still running is
                // cancelled first. On finish it only navigates, with no alert or speech.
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

                        // Integer division truncates, so 1999 ms shows as 1.
                        long seconds = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(seconds));

                        // This is the share of the pause left, in percent. For a 15 second pause
                        // the divisor is 150, so 15000 ms gives 100 and 7500 ms gives 50.
                        int progressPercent = (int)(millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progressPercent);

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        Fragment f = new Exercise6Fragment();
                        replaceFragment(f);
                    }
                };
                timer.start();
            }
        });

        // timer is null the first time. If the view is built again on the same instance, the
        // previous timer is stopped so that only one updates the views.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Pause, info and navigation stop this timer only through the flags; it cancels
                // itself on the next 100 ms tick after them. Continue cancels it directly.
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

                // A flag set after the last tick leaves no tick to cancel the timer, so the finish
                // checks the flags too.
                if (paused || navigating) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(title);
                }

                // The final tick can stop short of zero, e.g. 70 ms / 30 = 2 for a 3 second pause,
                // so the bar is set to empty explicitly.
                progressBar.setProgress(0);

                Fragment f = new Exercise6Fragment();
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
        // Leaving the screen pauses the countdown through the flag alone. Nothing clears it on
        // return except continue.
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
     * A plain commit throws IllegalStateException once the fragment's state has been saved.
     * onPause sets paused before that point, so a timer finishing in the background does not reach
     * here.
     */
    public void replaceFragment(Fragment f) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, f);
        // commit schedules the transaction on the main thread instead of running it at once, so
        // the caller's remaining statements run first.
        fragmentTransaction.commit();
    }
}
