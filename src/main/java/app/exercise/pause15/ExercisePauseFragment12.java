/*
 * Runs the rest screen that comes before the exercise whose title, description, GIF and video are
 * read from the WaEnt05 fields numbered 12. It fills the shared pause layout and starts a
 * countdown over WaEnt05.restSeconds that updates a number and a progress bar every 100 ms. Each
 * tick and finish of a timer reads the paused and navigating flags. Pause, info, previous, next
 * and onPause set those flags, and only continue clears them and starts a new timer from the
 * stored remainingMillis. When the first countdown ends, it can beep and speak, and then it loads
 * ExerciseTimerFragment12 through loadFragment.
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

import app.exercise30.Exercise11TimerFragment;
import app.exercise30.ExerciseTimerFragment12;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est05.WaEnt05;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment12 extends Fragment {
    /**
     * Both countdown timers read these flags on each tick and at finish. Only the continue button
     * sets them back to false.
     */
    private boolean paused = false, navigating = false;

    private GifImageView gifView;
    /**
     * Holds the time left at the last completed tick, and continue restarts the countdown from
     * this value. It stays at 0 until the first tick runs.
     */
    private long remainingMillis = 0;

    private ProgressBar progressBar;

    /**
     * The full rest length. It is the divisor behind the progress bar, so the bar is measured
     * against the whole rest even after a resume.
     */
    private int durationSeconds;
    private TextView timerText;
    String gifUrl, videoUrl;
    private SharedPreferences prefs;

    String leftVoiceText, titleText, descriptionText;
    private SpeechHelper speechHelper=null;
    /**
     * Holds whichever timer was started last. Continue cancels it before it starts a new one, so
     * two timers never update the same views.
     */
    private TickCountdownTimer activeTimer;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle b) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This text is spoken when the user taps the left arrow to go back to the previous
        // exercise's timer.
        leftVoiceText = WaEnt05.exerciseTitle11;

        titleText = WaEnt05.exerciseTitle12;
        descriptionText = WaEnt05.exerciseDesc12;

        gifUrl = WaEnt05.exerciseGif12;
        videoUrl = WaEnt05.exerciseVideo12;

        ((TextView) v.findViewById(R.id.titulo)).setText(titleText);

        gifView = v.findViewById(R.id.gifImageView);
        // Glide fetches the GIF asynchronously into the view. onStart and onStop then start and
        // stop its animation.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView img = (ImageView) v.findViewById(R.id.ejer12);

        img.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but replaces all of its colours with color_rojo_dark.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = img.getLayoutParams();
        // The height is in raw pixels and is written into the view's existing params object. The
        // view is not attached yet, so the value takes effect at its first layout.
        params.height = 100;


        // The click listener captures these final copies, so the detail screen gets the values set
        // above.
        final String title = titleText;
        final String desc = descriptionText;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Setting paused makes the running countdown cancel itself on its next tick.
                // onPause also sets it when the new activity covers this one, so on return the
                // countdown stays stopped until continue is tapped.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                // DetailActCls reads the exercise data from the extras keyed "titulo", "desc",
                // "gif" and "video".
                startActivity(intent);
            }
        });
        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // The "voz" (speech) and "pito" (beep) preferences are read with a default of true, so a
        // key that was never set counts as on.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());


        // The rest length is parsed from a string. A value such as "30" gives 30, and text that is
        // not a number throws NumberFormatException here, before any timer exists.
        durationSeconds = Integer.parseInt(WaEnt05.restSeconds);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes the falling progress value drain from the opposite
        // end.
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // The product is computed in int and then widened to long. For example, 30 seconds gives
        // 30000 ms.
        long durationMillis = durationSeconds * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only the flag changes here. The timer stops at its next tick, and
                // remainingMillis keeps the value from the last tick that completed.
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
                // Both flags are set so the running countdown cancels on its next tick, and its
                // onFinish returns instead of loading a second fragment.
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    String speakText=leftVoiceText;
                    speechHelper.speak(speakText);
                }
                // Switches to the previous exercise's timer right away, without waiting for the
                // countdown.
                loadFragment(new Exercise11TimerFragment());
            }
        });

        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the countdown. The same flags stop the running timer, and the
                // title spoken is that of the exercise about to start.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String speakText=titleText;
                    speechHelper.speak(speakText);
                }
                loadFragment(new ExerciseTimerFragment12());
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

                paused = false;
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                navigating = false;

                // If continue is tapped before any tick has run, this is still 0, so the new timer
                // starts with no time left.
                long millis = remainingMillis;

                if (activeTimer != null) {
                    // Continue also works while a timer is running. In that case the old timer is
                    // cancelled, so only one timer keeps updating.
                    activeTimer.cancel();
                }
                // This timer uses the same tick logic as the first one, but when it finishes it
                // loads the next fragment without the beep, the spoken title or the progress
                // reset.
                activeTimer = new TickCountdownTimer(millis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || navigating) {
                            this.cancel();
                            return;
                        }

                        // Integer division drops the fraction, so 2999 ms left shows as "2".
                        long remainingSeconds = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(remainingSeconds));

                        // percentage of the rest time still left
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // This runs only if no control set a flag while the resumed timer was
                        // running.
                        loadFragment(new ExerciseTimerFragment12());
                    }
                };
                activeTimer.start();
            }
        });

        // The first countdown covers the full rest time and ticks every 100 ms. It starts as soon
        // as the view is built.
        TickCountdownTimer countDown = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside the tick stops any further callbacks after a pause or a
                // navigation.
                if (paused || navigating) {
                    this.cancel();
                    return;
                }

                long remainingSeconds = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(remainingSeconds));

                // percentage of the rest time still left
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                // With a 30-second rest the divisor is 300. So 30000 ms gives 100, 15000 ms gives
                // 50, and 299 ms gives 0.
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Because onPause sets paused, a countdown that ends after the fragment has paused
                // returns here and commits no transaction.
                if (paused || navigating) {
                    return;
                }

                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getContext());

                if (prefs.getBoolean("voz", true)) {
                    String speakText=titleText;
                    speechHelper.speak(speakText);

                }

                // Sets the bar to 0, since the last tick can leave it slightly above zero.
                progressBar.setProgress(0);

                loadFragment(new ExerciseTimerFragment12());
            }
        };
        // Storing the timer lets continue cancel it, even though the timer also cancels itself on
        // its own ticks.
        activeTimer = countDown;
        countDown.start();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Nothing except continue clears paused again, so the countdown does not resume on its own
        // when the fragment returns.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts here even if the countdown is still paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void loadFragment(Fragment fragment) {

        // This replaces whatever is in content_main with the given fragment, which removes this
        // pause screen. commit() only schedules the change.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
