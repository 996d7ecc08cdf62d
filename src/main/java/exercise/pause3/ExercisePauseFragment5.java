/*
 * Runs the rest period in front of workout step 5. It pulls the step's texts and media links from
 * static WaEnt02 fields, animates its GIF and counts restSeconds down every 100 ms on a number
 * label and a progress bar. Once the count ends it optionally beeps and reads out the title, then
 * swaps itself for ExerciseFragment5 in R.id.content_main. Buttons, onPause and the timers share
 * paused, navigating and remainingMillis: handlers raise the flags, and the timer cancels itself
 * at its next tick, while Continue lowers both flags and restarts the count from remainingMillis.
 */
package exercise.pause3;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.WaEnt02;
import com.felipecsl.gifimageview.library.GifImageView;
import app.exercise16.ExerciseFragment4;
import app.exercise16.ExerciseFragment5;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment5 extends Fragment {

    private TextView timerText;
    /**
     * previousTitle is read out by the left button; the rest feed the header, the GIF loader and
     * the detail screen's extras.
     */
    String previousTitle, title, description, gifUrl, videoUrl;
    private GifImageView gifView;
    private int totalSeconds;
    private ProgressBar progressBar;
    private SpeechHelper speechHelper = null;
    private SharedPreferences preferences;
    /**
     * Raised by pause, info, left, right and onPause and lowered only by Continue; a running timer
     * checks it on every tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only when leaving through the left or right button, so that a late tick or finish
     * does nothing after the swap.
     */
    private boolean navigating = false;
    /**
     * Time left as of the last active tick, starting at 0; Continue builds its timer from this
     * value.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Step 4's title goes with the back button, and step 5's texts and links belong to this
        // screen.
        previousTitle = WaEnt02.title4;
        title = WaEnt02.title5;
        description = WaEnt02.description5;
        gifUrl = WaEnt02.gifUrl5;
        videoUrl = WaEnt02.videoUrl5;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF URL in the background and binds the request to this fragment's
        // lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        // Only ejer5, this screen's place in the icon row, is tinted; SRC_IN paints the tint
        // colour inside the icon's own shape, and the 100 is a pixel height written into the
        // existing layout params.
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer5.getLayoutParams().height = 100;

        // Copies captured by the info listener's anonymous class.
        final String title2 = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Viewing details pauses the rest: the countdown cancels itself on its next tick
                // and waits for Continue.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView prepareText = view.findViewById(R.id.textPausa);
        prepareText.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // restSeconds has to be an int string, or parseInt throws; with 0 the progress divisor
        // totalSeconds * 10 becomes zero.
        totalSeconds = Integer.parseInt(WaEnt02.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the fill appears from the far side.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // int product widened to long: 20 seconds becomes 20000 ms.
        long millisInFuture = totalSeconds * 1000;
        int intervalMs = 100;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The countdown is not stopped here; it sees the flag within one 100 ms tick,
                // cancels itself, and leaves remainingMillis for Continue.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(txt);
                }
            }
        });

        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // The navigating flag keeps any queued tick or finish from acting once step 4's
                // fragment has replaced this one.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                openFragment(new ExerciseFragment4());
            }
        });

        ImageView der = view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Skipping ahead opens the same step the finished countdown would, with no beep.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                openFragment(new ExerciseFragment5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(txt);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // New timer on each Continue. The previous one is cancelled before the new one
                // starts.
                if (timer != null) {
                    timer.cancel();
                }
                // The count continues where it stopped: pausing at 8300 ms left on a 20-second
                // rest resumes at 8300 ms, with the bar at 8300 / 200 = 41.
                timer = new TickCountdownTimer(remainingMillis, intervalMs) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) { // <-- Revisar ambas
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a percentage of the full rest: with totalSeconds = 20
                        // and 5000 ms left, 5000 / 200 = 25.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // This path moves on silently: no beep, no spoken title and no reset of
                        // the bar.
                        if (paused || navigating) {
                            return;
                        }
                        openFragment(new ExerciseFragment5());
                    }
                };
                timer.start();
            }
        });

        // Null for a new instance; it holds a countdown only if this instance is building its view
        // a second time, and that countdown is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, intervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                // Integer division drops the fraction, so 4500 ms reads 4.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Catches a pause or a navigation that arrives after the final tick, so the step
                // swap does not fire anyway.
                if (paused || navigating) {
                    return;
                }
                // Both pito and voz default to true when nothing has been saved.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                // The bar is cleared before leaving, since the last tick may not reach zero.
                progressBar.setProgress(0);
                openFragment(new ExerciseFragment5());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Backgrounding pauses the rest. onResume only restarts the GIF, so the user must press
        // Continue to resume the count.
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
     * Swaps the content_main container's fragment via the parent manager; commit() runs the change
     * later, not inside this call.
     */
    public void openFragment(Fragment targetFragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, targetFragment);
        fragmentTransaction.commit();
    }
}
