/*
 * Drives the rest countdown that comes before ExerciseTimerFragment3. onCreateView loads title,
 * description, gif and video of entry 14 from FlexEnt01, fills the layout and starts the countdown
 * immediately. Ticks update the seconds label, the progress bar and remainingMillis unless the
 * shared paused or skipped flag is set. The pausa button, the info button and onPause set paused;
 * the arrows set both flags and replace the fragment; play clears both and counts down again from
 * remainingMillis. A countdown that ends unpaused opens ExerciseTimerFragment3 through
 * showFragment.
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
import androidx.fragment.app.FragmentTransaction;

import app.exercise15.ExerciseTimerFragment2;
import app.exercise15.ExerciseTimerFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseThreeFragment extends Fragment {
    /**
     * Set in onCreateView from FlexEnt01. title is shown and spoken, prevTitle is spoken by the
     * left arrow, and the other fields feed the detail screen extras.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String prevTitle;
    private TextView timerText;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds from FlexEnt01.restSeconds. It also serves as the percent
     * divisor seconds * 10 in every tick, so it must not be zero.
     */
    private int seconds;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * Polled by each countdown tick. A set flag makes that timer cancel itself; the countdown
     * field is cancelled directly only when a new countdown starts.
     */
    private boolean paused = false;
    /**
     * Timer started last. Whoever starts a new countdown cancels this one and stores the new one.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only by the left and right arrows, and cleared only by play.
     */
    private boolean skipped = false;
    /**
     * Time left at the last unpaused tick, and the starting length for play's countdown. It is 0
     * before any tick has run.
     */
    private long remainingMillis = 0;

    public ExercisePauseThreeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio_pause, container, false);


        // Entry 14 is this screen's exercise, and entry 13's title is announced when going back.
        prevTitle = FlexEnt01.exerciseTitle13;
        title = FlexEnt01.exerciseTitle14;
        description = FlexEnt01.exerciseDesc14;
        gifUrl = FlexEnt01.exerciseGif14;
        videoUrl = FlexEnt01.exerciseVideo14;

        TextView headline = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo);
        headline.setText(title);

        gifImageView = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gifImageView);
        // Glide fetches gifUrl into the GifImageView. The lifecycle methods and the buttons start
        // and stop its animation.
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView ejer = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.ejer14);
        ejer.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_ejercicios);
        // With SRC_IN, the icon keeps its shape and takes color_rojo_dark as its only colour.
        ejer.setColorFilter(ContextCompat.getColor(getContext(),
                zalvalin.backpainreliefexercises.straightposture.R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the height to 100 pixels on the LayoutParams the view already holds.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;


        // Captured by the info listener with the values just loaded from FlexEnt01.
        String title1 = title;
        String desc1 = description;
        String gif1 = gifUrl;
        String video1 = videoUrl;
        LinearLayout infoButton = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing here means that after returning, onStart restarts the gif but the
                // countdown stays stopped until play.
                gifImageView.stopAnimation();
                paused = true;
                // DetailActCls receives the exercise through the extras titulo, desc, gif and
                // video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title1);
                i.putExtra("desc", desc1);
                i.putExtra("gif", gif1);
                i.putExtra("video", video1);
                startActivity(i);
            }
        });

        TextView textPausa = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textPausa);
        textPausa.setText(zalvalin.backpainreliefexercises.straightposture.R.string.preparate);

        // voz gates spoken prompts and pito gates the alert. Both are treated as on when unset.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A restSeconds that is not a decimal integer makes parseInt throw NumberFormatException
        // here.
        seconds = Integer.parseInt(FlexEnt01.restSeconds);

        progressBar = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);
        // A 180 degree rotation makes the falling progress drain from the other end of the bar.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // restSeconds 45, for example, gives a first countdown of 45000 ms.
        long totalMillis = seconds * 1000;

        // Pause only sets the flag. The running timer cancels on its next tick, and
        // remainingMillis holds the last value.
        ImageView restart = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView left = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before leaving lets any pending tick cancel itself and stops
                // onFinish from navigating again.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(prevTitle);
                }
                // Goes back to ExerciseTimerFragment2 after announcing prevTitle.
                showFragment(new ExerciseTimerFragment2());
            }
        });

        ImageView right = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the remaining rest and goes straight to ExerciseTimerFragment3, which is
                // also where a finished countdown leads.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                showFragment(new ExerciseTimerFragment3());
            }
        });

        ImageView play = rootView.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Announces resuming, restarts the gif, and clears both flags so the new timer's
                // ticks go through.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifImageView.startAnimation();
                paused = false;
                skipped = false;

                // Continues from the last stored tick. If that tick reported 8300 ms, the new
                // countdown runs 8300 ms.
                long remaining = remainingMillis;

                TickCountdownTimer timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {

                            // Seconds are truncated, so 999 ms left shows 0.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // With seconds = 45 the divisor is 450, so 22500 ms gives 50 and 449
                            // ms gives 0.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This onFinish only navigates. It plays no alert, speaks nothing and does
                        // not reset the bar.
                        if (paused || skipped) {
                            return;
                        }
                        showFragment(new ExerciseTimerFragment3());
                    }
                };

                // Replacing the stored timer keeps two countdowns from writing to the label when
                // play is pressed mid-run.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });

        // Started when the view is built, running the full rest length with ticks 100 ms apart.
        TickCountdownTimer timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Share of the rest period still left, in percent
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);

                    // Only unpaused ticks record time, so play resumes from the moment the pause
                    // was noticed.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A pause or skip in the last interval stops the sound, the speech and the
                // navigation.
                if (paused || skipped) {
                    return;
                }
                // Alert first, then title spoken, then progress zeroed, then the next fragment.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // The final tick may not have reported 0 ms, so the bar is cleared explicitly.
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerFragment3());
            }
        };

        // Null on first creation. A repeated onCreateView on this instance cancels the earlier
        // timer.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding pauses the countdown, and onStart does not clear the flag, so only play
        // resumes it.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the gif animation only.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {

        super.onStop();
        // Stops the gif while the fragment is hidden.
        gifImageView.stopAnimation();
    }

    /**
     * Swaps exFragment into content_main with the parent fragment manager and no back stack entry.
     * commit applies the transaction later, not immediately.
     */
    public void showFragment(Fragment exFragment) {
        FragmentTransaction fm = getParentFragmentManager().beginTransaction();
        fm.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, exFragment);
        fm.commit();
    }
}
