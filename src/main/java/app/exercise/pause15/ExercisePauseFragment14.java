/*
 * Runs the rest screen before the exercise whose title, description, GIF and video come from the
 * WaEnt05 fields numbered 14. It fills the shared pause layout and counts down
 * WaEnt05.restSeconds, updating a seconds label and a progress bar every 100 ms. Each tick and
 * finish reads the shared paused and navigating flags. Pause, info, previous, next and onPause set
 * those flags so a running timer cancels itself, and continue clears them and starts a new timer
 * from remainingMillis. At the end of the first countdown it can beep and speak the title, then
 * loadFragment shows ExerciseTimerFragment14.
 */
package app.exercise.pause15;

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

import app.exercise30.ExerciseTimerFragment13;
import app.exercise30.ExerciseTimerFragment14;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est05.WaEnt05;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment14 extends Fragment {
    /**
     * These flags are read on every tick and finish. Setting either one stops the running timer at
     * its next tick, and only continue sets them back to false.
     */
    private boolean paused = false, navigating = false;

    private GifImageView gifView;
    /**
     * Holds the time left at the last tick, and continue resumes from it. It is 0 until the first
     * tick.
     */
    private long remainingMillis = 0;

    private ProgressBar progressBar;

    /**
     * Holds the most recently started timer, so continue can cancel it before starting a new one.
     */
    private TickCountdownTimer activeTimer;

    /**
     * The full rest length in seconds. Progress is always measured against it, including after a
     * resume.
     */
    private int durationSeconds;
    private TextView timerText;
    String gifUrl, videoUrl;
    private SharedPreferences prefs;

    String leftVoiceText, titleText, descriptionText;
    private SpeechHelper speechHelper=null;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle b) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This text is spoken when the left arrow takes the user back to the previous exercise's
        // timer.
        leftVoiceText = WaEnt05.exerciseTitle13;

        titleText = WaEnt05.exerciseTitle14;
        descriptionText = WaEnt05.exerciseDesc14;

        gifUrl = WaEnt05.exerciseGif14;
        videoUrl = WaEnt05.exerciseVideo14;

        ((TextView) v.findViewById(R.id.titulo)).setText(titleText);

        gifView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously into the view, whose animation is started and stopped
        // separately.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView img = (ImageView) v.findViewById(R.id.ejer14);

        img.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN, the icon keeps its outline and is filled with color_rojo_dark.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = img.getLayoutParams();
        // This height is 100 raw pixels, set on the view's current params. The view is not
        // attached yet, so the value applies at its first layout.
        params.height = 100;


        // The info click listener captures these final copies.
        final String title = titleText;
        final String desc = descriptionText;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Pausing here stops the countdown at its next tick. After the detail screen
                // closes, it stays stopped until continue is tapped.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                // The exercise data goes to DetailActCls under the keys "titulo", "desc", "gif"
                // and "video".
                startActivity(intent);
            }
        });
        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // Speech ("voz") and the beep ("pito") both default to on when the preference was never
        // written.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());


        // restSeconds must hold digits. For example, "45" gives 45, and other text throws
        // NumberFormatException during view creation.
        durationSeconds = Integer.parseInt(WaEnt05.restSeconds);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the other end as the progress value
        // falls.
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        // The speech helper is set up before any listener can call speak.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // The value is an int product widened to long. For example, 45 seconds gives 45000 ms.
        long durationMillis = durationSeconds * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only the flag is set here. The timer stops on its next tick, and remainingMillis
                // keeps the last value so continue can resume from it.
                paused = true;

                if (prefs.getBoolean("voz", true)) {
                    String speakText=getResources().getString(R.string.sn_pause);
                    speechHelper.speak(speakText);
                }

            }
        });

        ImageView previous = v.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the countdown stops and its finish callback loads nothing
                // over the fragment chosen here.
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    String speakText=leftVoiceText;
                    speechHelper.speak(speakText);
                }
                // Returns to the previous exercise's timer immediately.
                loadFragment(new ExerciseTimerFragment13());
            }
        });

        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the rest early. The flags stop the timer, and this exercise's title is
                // spoken before its timer loads.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String speakText=titleText;
                    speechHelper.speak(speakText);
                }
                // This loads the same fragment that a finished countdown would load.
                loadFragment(new ExerciseTimerFragment14());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {
                    String speakText=getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(speakText);
                }

                gifView.startAnimation();
                // Both flags are cleared before the new timer starts, so its ticks are not
                // cancelled.
                paused = false;
                navigating = false;

                // Tapping continue before any tick has run gives 0 here, so the resumed timer has
                // no time left.
                long millis = remainingMillis;

                if (activeTimer != null) {
                    // This cancel also covers taps on continue while a timer is still running, so
                    // only one timer keeps updating the views.
                    activeTimer.cancel();
                }

                // The resumed timer uses the same tick rules. When it finishes, it loads the next
                // fragment without the beep, the speech or the progress reset that the first timer
                // performs.
                activeTimer = new TickCountdownTimer(millis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || navigating) {
                            this.cancel();
                            return;
                        }

                        // The seconds are truncated, so 999 ms left shows "0".
                        long remainingSeconds = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(remainingSeconds));

                        // percentage of the rest time still left
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        // With a 45-second rest the divisor is 450. So 45000 ms gives 100, 22500
                        // ms gives 50, and 449 ms gives 0.
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // This skips loading if a flag was set after the last tick.
                        if (paused || navigating) {
                            return;
                        }
                        loadFragment(new ExerciseTimerFragment14());
                    }
                };
                activeTimer.start();
            }
        });

        // The first countdown runs over the full rest with a 100 ms tick, starting as soon as the
        // view is built.
        TickCountdownTimer countDown = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each timer cancels itself here, which is how the flags stop it.
                if (paused || navigating) {
                    this.cancel();
                    return;
                }

                long remainingSeconds = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(remainingSeconds));

                // percentage of the rest time still left
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                // Records the remaining time for a later resume.
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // onPause sets paused, so a countdown that ends while the fragment is paused does
                // not commit a transaction.
                if (paused || navigating) {
                    return;
                }

                // The beep plays only if "pito" is on.
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getContext());

                if (prefs.getBoolean("voz", true)) {
                    String speakText=titleText;
                    speechHelper.speak(speakText);

                }

                // Sets the bar to 0, since the last tick may leave it just above zero.
                progressBar.setProgress(0);

                loadFragment(new ExerciseTimerFragment14());
            }
        };
        // Storing the timer lets continue cancel it.
        activeTimer = countDown;
        countDown.start();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The countdown does not restart on its own after this. Only continue clears the flag.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates again on start even while the countdown is paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void loadFragment(Fragment fragment) {

        // This replaces the content of content_main with the given fragment, which removes this
        // pause screen. commit() schedules the transaction rather than running it immediately.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
