/*
 * Shows a rest countdown between exercises, using title10, desc10, gif10 and video10 from WEnt04
 * for the display and restSeconds for its length. A countdown timer updates the seconds text and
 * progress bar on each tick and stores the time left in remainingMillis. The shared paused and
 * skipped flags make a running timer cancel itself on its next tick and make its onFinish return
 * early. The pause button, the info panel and onPause set paused, and the play button clears both
 * flags and starts a fresh timer from remainingMillis. When the countdown ends, or on the right
 * arrow, replaceFragment swaps in AlternateExerciseTimerFragment; the left arrow swaps in
 * ExerciseFragment.
 */
package app.exercise.pause21;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise39.AlternateExerciseTimerFragment;
import app.exercise39.ExerciseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04.WEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFirstFragment extends Fragment {

    private ProgressBar progressBar;
    private int seconds;
    private TextView timerText;
    private SharedPreferences preferences;
    private GifImageView gifView;
    private SpeechHelper speech = null;
    /**
     * Set by pause, info, both arrows and onPause; while it is true each tick cancels its timer
     * instead of updating the screen, and onFinish returns early.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrow buttons once navigation has begun, so a timer still running cannot
     * replace the fragment a second time; play clears it.
     */
    private boolean skipped = false;
    /**
     * Last millisUntilFinished recorded by a tick that updated the screen, and the value the play
     * button restarts from; it stays 0 until such a tick runs.
     */
    private long remainingMillis = 0;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String leftTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // leftTitle is taken from the entry numbered one lower than the others and is only spoken
        // by the left arrow before leaving.
        leftTitle = WEnt04.title09;
        title = WEnt04.title10;
        description = WEnt04.desc10;
        gifUrl = WEnt04.gif10;
        videoUrl = WEnt04.video10;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Marks this screen's indicator, ejer10, with the exercise icon tinted with
        // color_rojo_dark; the height of 100 is in pixels, since layout params take raw pixels.
        ImageView ex = (ImageView) v.findViewById(R.id.ejer10);
        ex.setImageResource(R.drawable.ic_ejercicios);
        ex.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ex.getLayoutParams().height = 100;

        // Copies taken for the info handler, so the detail screen gets the values as they were
        // when this view was built.
        final String titleList = title;
        final String descList = description;
        final String gifList = gifUrl;
        final String videoList = videoUrl;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        // Opening the details pauses the countdown: the running timer cancels itself on its next
        // tick, and play must be pressed to resume after returning.
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                paused = true;

                // DetailActCls receives the text and media under the keys titulo, desc, gif and
                // video.
                Intent siguienteActivity = new Intent(getContext(), DetailActCls.class);

                siguienteActivity.putExtra("titulo", titleList);
                siguienteActivity.putExtra("desc", descList);
                siguienteActivity.putExtra("gif", gifList);
                siguienteActivity.putExtra("video", videoList);

                startActivity(siguienteActivity);
            }
        });

        TextView pausa = (TextView) v.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Both voz, which guards speech, and pito, which guards the alert sound, default to true,
        // so a missing key leaves them on.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // restSeconds must be integer text; anything else makes parseInt throw
        // NumberFormatException before any view is returned.
        seconds = Integer.parseInt(WEnt04.restSeconds);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls toward 0.
        progressBar.setRotation(180);

        timerText = (TextView) v.findViewById(R.id.timer);

        speech = new SpeechHelper();
        speech.init(getContext());

        // Example: restSeconds "30" gives 30000 ms; the product is computed in int and then
        // widened to long.
        long millisInFuture = seconds * 1000;

        ImageView bt = (ImageView) v.findViewById(R.id.pausa);
        // Pause sets only paused, not skipped, so the play button can later resume from
        // remainingMillis.
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                paused = true;

                if (preferences.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    speech.speak(text);
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        // Both flags are set before replacing, so the old timer cancels itself on its next tick
        // and its onFinish does nothing if it fires.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                //****Set the speech here********
                if (preferences.getBoolean("voz", true)) {
                    String text = leftTitle;
                    speech.speak(text);
                }

                ExerciseFragment ejerFragment = new ExerciseFragment();
                replaceFragment(ejerFragment);
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                //****Set the speech here********
                if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    speech.speak(text);
                }

                AlternateExerciseTimerFragment ejerFragment = new AlternateExerciseTimerFragment();
                replaceFragment(ejerFragment);
            }
        });

        ImageView play = (ImageView) v.findViewById(R.id.continuar);
        // Play both resumes after a pause and restarts if pressed while running; either way it
        // continues from the last recorded tick value.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_weiter);
                    speech.speak(text);
                }

                gifView.startAnimation();
                paused = false;
                skipped = false;
                // A new timer is started from the saved time, after the old one is cancelled. It
                // ticks every 100 ms.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!paused && !skipped) {

                            timerText.setText("" + (millisUntilFinished / 1000));

                            // Same 0–100 scale as the first timer: one progress step per
                            // seconds*10 milliseconds.
                            int progressValue = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progressValue);

                            remainingMillis = millisUntilFinished;

                        } else {

                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first timer, this finish moves on without the alert sound,
                        // spoken title or progress reset.
                        if (paused || skipped) {
                            return;
                        }
                        AlternateExerciseTimerFragment ejerFragment = new AlternateExerciseTimerFragment();
                        replaceFragment(ejerFragment);
                    }

                };
                timer.start();
            }
        });

        // Covers a second onCreateView on the same fragment instance, where the earlier timer
        // would otherwise keep ticking alongside the new one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!paused && !skipped) {

                    // Whole seconds left, truncated: 2950 ms shows 2, so the text reads 0 during
                    // the final second.
                    timerText.setText("" + (millisUntilFinished / 1000));

                    // Maps time left onto 0–100: with seconds = 30, 30000 ms gives 30000 / 300 =
                    // 100 and 15000 ms gives 50.
                    int progressValue = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progressValue);

                    remainingMillis = millisUntilFinished;

                } else {

                    // Cancelling here, not in the click handlers, is what stops the countdown
                    // after pause, info or navigation.
                    cancel();
                }

            }

            @Override
            public void onFinish() {

                if (paused || skipped) {
                    return;
                }
                // The alert and spoken title only play when this first countdown runs out without
                // interruption.
                if (preferences.getBoolean("pito", true)) {

                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    speech.speak(text);
                }

                progressBar.setProgress(0);

                AlternateExerciseTimerFragment ejerFragment = new AlternateExerciseTimerFragment();
                replaceFragment(ejerFragment);
            }

        };
        timer.start();

        return v;
    }

    /**
     * Leaving the screen pauses the countdown; onResume restarts only the GIF, so the timer stays
     * stopped until play is pressed.
     */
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

    /**
     * Only stops the GIF, because paused was already set in onPause, which runs before onStop.
     */
    @Override
    public void onStop() {

        super.onStop();
        gifView.stopAnimation();

    }

    /**
     * Swaps the given fragment into content_main and commits without adding to the back stack, so
     * Back does not return to this pause screen.
     */
    public void replaceFragment(Fragment fragment) {

        FragmentManager fragmentManager = getFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
